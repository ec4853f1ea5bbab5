/*
 * Dialog cancel listener bound to one ReportActivity at creation; each cancel is handed, with the
 * cancelled dialog, to that activity's onDialogCancel.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

final class ReportCancelListener implements DialogInterface.OnCancelListener {
    private final ReportActivity activity;

    private ReportCancelListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static DialogInterface.OnCancelListener create(ReportActivity reportActivity) {
        return new ReportCancelListener(reportActivity);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // OnCancelListener fires only on a cancel, not on other dismissals.
        this.activity.onDialogCancel(dialogInterface);
    }
}
