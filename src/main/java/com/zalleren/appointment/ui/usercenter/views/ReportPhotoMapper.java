/*
 * Stateless RxJava Func1 that maps each PhotoEntry through the static ReportActivity.mapPhotoEntry
 * and returns its result.
 */
package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.model.entity.PhotoEntry;

final class ReportPhotoMapper implements rx.functions.Func1 {
    /**
     * One instance is shared because the mapper keeps no fields.
     */
    private static final ReportPhotoMapper INSTANCE = new ReportPhotoMapper();

    private ReportPhotoMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return ReportActivity.mapPhotoEntry((PhotoEntry) obj);
    }
}
