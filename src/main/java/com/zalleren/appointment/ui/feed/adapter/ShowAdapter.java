/*
 * Binds each appointment show entry to an item_appoint_rc row: the user's avatar and nickname, the
 * order count, and the user's skills as tags in a TagFlowLayout.
 */
package com.zalleren.appointment.ui.feed.adapter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.ui.widgets.TagFlowLayout;

import java.util.List;

public class ShowAdapter extends BaseQuickAdapter<AppointShowInfo, BaseViewHolder> {
    public ShowAdapter(List<AppointShowInfo> data) {
        super(R.layout.item_appoint_rc, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppointShowInfo item, int position) {
        bindShow(holder, item, position);
    }

    protected void bindShow(BaseViewHolder holder, AppointShowInfo item, int position) {
        // item.user must be non-null. The appoint button is visible only when the user has at
        // least one skill, but it is registered for child clicks either way.
        holder.setImageUrl(R.id.avatar, item.user.avatar)
                .setText(R.id.nickname, item.user.nickname)
                .setVisible(R.id.appoint, item.user.skills != null && item.user.skills.size() > 0)
                .setText(R.id.orders, String.valueOf(item.orders))
                .addOnClickListener(R.id.appoint);
        TagFlowLayout tags = holder.getView(R.id.labels);
        // skills is passed unchanged, so a null or empty list reaches TagFlowLayout as it is.
        tags.setData(item.user.skills);
    }
}
