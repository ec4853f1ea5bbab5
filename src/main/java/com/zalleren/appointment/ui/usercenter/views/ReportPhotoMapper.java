package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.model.entity.PhotoEntry;

/**
 * Stateless singleton mapping each PhotoEntry through ReportActivity.mapPhotoEntry; any other
 * input fails the cast.
 */
final class ReportPhotoMapper implements e.c.e_2 {
    private static final ReportPhotoMapper INSTANCE = new ReportPhotoMapper();

    private ReportPhotoMapper() {
    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ReportActivity.mapPhotoEntry((PhotoEntry) obj);
    }
}
