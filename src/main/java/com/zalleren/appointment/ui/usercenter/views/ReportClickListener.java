/*
 * Click listener that forwards each click, with the bound ReportActivity and the clicked view, to
 * the static ReportActivity.onReportClick.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
    private final ReportActivity activity;

    private ReportClickListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static View.OnClickListener create(ReportActivity reportActivity) {
        return new ReportClickListener(reportActivity);
    }

    @Override
    public void onClick(View view) {
        ReportActivity.onReportClick(activity, view);
    }
}
