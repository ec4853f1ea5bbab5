/*
 * Checked-change listener bound to one ReportActivity; each toggle is forwarded to the static
 * ReportActivity.onOptionCheckedChanged.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.widget.CompoundButton;

final class ReportCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ReportActivity activity;

    private ReportCheckedChangeListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    public static CompoundButton.OnCheckedChangeListener create(ReportActivity reportActivity) {
        return new ReportCheckedChangeListener(reportActivity);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The target is static, so the bound activity is passed explicitly with the button and its
        // new checked state z.
        ReportActivity.onOptionCheckedChanged(activity, compoundButton, z);
    }
}
