/*
 * RxJava Action1 that passes each emitted value, with the bound ReportActivity, to the static
 * ReportActivity.uploadFile.
 */
package com.zalleren.appointment.ui.usercenter.views;

import java.io.File;

final class ReportFileAction implements rx.functions.Action1 {
    private final ReportActivity activity;

    private ReportFileAction(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static rx.functions.Action1 create(ReportActivity reportActivity) {
        return new ReportFileAction(reportActivity);
    }

    @Override
    public void call(Object obj) {
        // The value is cast to File; any other type throws ClassCastException.
        ReportActivity.uploadFile(activity, (File) obj);
    }
}
