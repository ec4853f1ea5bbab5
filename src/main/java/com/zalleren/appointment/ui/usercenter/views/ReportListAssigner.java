/*
 * RxJava Action1 that stores each emitted value, cast to a raw List, as the bound ReportActivity's
 * photoList.
 */
package com.zalleren.appointment.ui.usercenter.views;

import java.util.List;

final class ReportListAssigner implements rx.functions.Action1 {
    private final ReportActivity activity;

    private ReportListAssigner(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static rx.functions.Action1 create(ReportActivity reportActivity) {
        return new ReportListAssigner(reportActivity);
    }

    @Override
    public void call(Object obj) {
        // Each emission replaces the field wholesale; a null emission sets it to null.
        this.activity.photoList = (List) obj;
    }
}
