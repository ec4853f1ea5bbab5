/*
 * Click listener bound to one ReportActivity; each click is passed, with that activity and the
 * clicked view, to the static ReportActivity.onViewClick.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

final class ReportViewClickListener implements View.OnClickListener {
    private final ReportActivity activity;

    private ReportViewClickListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static View.OnClickListener create(ReportActivity reportActivity) {
        return new ReportViewClickListener(reportActivity);
    }

    @Override
    public void onClick(View view) {
        // The activity is passed explicitly because the target method is static.
        ReportActivity.onViewClick(activity, view);
    }
}
