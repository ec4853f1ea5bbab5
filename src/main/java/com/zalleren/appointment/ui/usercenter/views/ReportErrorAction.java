/*
 * RxJava Action1 for error callbacks that hands each emitted value, with the bound ReportActivity,
 * to ReportActivity.handleError.
 */
package com.zalleren.appointment.ui.usercenter.views;

final class ReportErrorAction implements rx.functions.Action1 {
    private final ReportActivity activity;

    private ReportErrorAction(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static rx.functions.Action1 create(ReportActivity reportActivity) {
        return new ReportErrorAction(reportActivity);
    }

    @Override
    public void call(Object obj) {
        // The value is cast to Throwable; any other type throws ClassCastException here.
        ReportActivity.handleError(activity, (Throwable) obj);
    }
}
