/*
 * A checkbox listener tied to one ReportReason. Each check change is forwarded to
 * ReportReasonAdapter.access$4500, which writes the new state into that reason's isChecked field.
 */
package com.zalleren.appointment.ui.usercenter.adapter;

import android.widget.CompoundButton;

import com.zalleren.appointment.model.entity.ReportReason;

final class ReportReasonListener implements CompoundButton.OnCheckedChangeListener {
    private final ReportReason reason;

    private ReportReasonListener(final ReportReason reason) {
        this.reason = reason;
    }

    public static CompoundButton.OnCheckedChangeListener create(final ReportReason reason) {
        return new ReportReasonListener(reason);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ReportReasonAdapter.access$4500(this.reason, button, isChecked);
    }
}
