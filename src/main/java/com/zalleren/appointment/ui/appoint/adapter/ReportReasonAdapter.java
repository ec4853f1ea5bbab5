/*
 * Lists report reasons, each as a label with a checkbox that shows the item's isChecked value. The
 * listener passed in is attached to every holder when it is created, and checkbox clicks go to it.
 * The adapter itself never changes isChecked, so the listener has to update the data and trigger a
 * rebind.
 */
package com.zalleren.appointment.ui.appoint.adapter;

import android.view.ViewGroup;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.ReportReason;

import java.util.List;

public class ReportReasonAdapter extends BaseQuickAdapter<ReportReason, BaseViewHolder> {

    private BaseViewHolder.ItemViewListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReportReason item, int position) {
        convertReason(baseViewHolder, item, position);
    }

    public ReportReasonAdapter(List<ReportReason> data, BaseViewHolder.ItemViewListener listener) {
        super(R.layout.item_report, data);
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        viewHolder.setListener(listener);
        return viewHolder;
    }

    protected void convertReason(BaseViewHolder holder, ReportReason data, int position) {
        holder.setText(R.id.tv_desc, data.label)
            .setChecked(R.id.cb, data.isChecked)
            .setOnClickListener(R.id.cb);
    }
}
