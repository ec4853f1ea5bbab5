/*
 * Shows each ReportReason as a label with a checkbox, and writes every check change back into that
 * reason's isChecked flag through ReportReasonListener.
 */
package com.zalleren.appointment.ui.usercenter.adapter;

import android.widget.CompoundButton;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.ReportReason;

import java.util.List;

public class ReportReasonAdapter extends BaseQuickAdapter<ReportReason, BaseViewHolder> {

    public ReportReasonAdapter(List<ReportReason> data) {
        super(R.layout.item_report, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReportReason item, int i) {
        bindReason(baseViewHolder, item, i);
    }


    protected void bindReason(BaseViewHolder helper, ReportReason item, int i) {
        // The old listener is removed before setChecked, so restoring a recycled row's state
        // cannot fire the previous item's listener and overwrite that item's flag. Only then is
        // this item's listener attached.
        helper.setText(R.id.tv_desc, item.label)
                .setOnCheckedChangeListener(R.id.cb, (CompoundButton.OnCheckedChangeListener) null)
                .setChecked(R.id.cb, item.isChecked)
                .addOnClickListener(R.id.cb)
                .setOnCheckedChangeListener(R.id.cb, ReportReasonListener.create(item));
    }

    /**
     * Called by ReportReasonListener to store the new checked state on the reason. The button
     * argument is not read.
     */
    static void access$4500(ReportReason reason, CompoundButton button, boolean isChecked) {
        reason.isChecked = isChecked;
    }
}
