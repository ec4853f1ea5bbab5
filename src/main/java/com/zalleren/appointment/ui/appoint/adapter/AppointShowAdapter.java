/*
 * Binds one showcase entry per user. It shows the avatar and nickname, either the number of
 * completed orders or a not-yet-accepted label, a level badge only when role_id is above zero, and
 * four thumbnails. Each thumbnail gets a tag from 0 to 3 and a child click listener, so the click
 * handler can tell which image was tapped. The appoint button is registered as a clickable child
 * as well.
 */
package com.zalleren.appointment.ui.appoint.adapter;

import android.widget.ImageView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.AppointShowInfo;

import java.util.List;
import java.util.Locale;

public class AppointShowAdapter extends BaseQuickAdapter<AppointShowInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppointShowInfo item, int position) {
        convertShow(baseViewHolder, item, position);
    }

    public AppointShowAdapter(List data) {
        super(R.layout.item_appoint_show, data);
    }

    protected void convertShow(BaseViewHolder holder, AppointShowInfo data, int position) {
        // The order label uses the count only when it is above zero; zero or negative counts show
        // the not-yet-accepted text instead.
        holder.setImageUrl(R.id.avatar, ImageLoader.formatUrl(data.user.avatar))
            .setText(R.id.tv_nickname, data.user.nickname)
            .setText(R.id.tv_orders, data.orders > 0 ?
                String.format(Locale.getDefault(), "已成%d单", data.orders)
                : "尚未接单")
            .setVisible(R.id.level, data.user.role_id > 0)
            .setText(R.id.level, data.user.level + "")
            .setImageUrl(R.id.img1, data.small_list.get(0).image_url)
            .setImageUrl(R.id.img2, data.small_list.get(1).image_url)
            .setImageUrl(R.id.img3, data.small_list.get(2).image_url)
            .setImageUrl(R.id.img4, data.small_list.get(3).image_url)
            .setTag(R.id.img1, 0)
            .setTag(R.id.img2, 1)
            .setTag(R.id.img3, 2)
            .setTag(R.id.img4, 3)
            .addOnClickListener(R.id.img1)
            .addOnClickListener(R.id.img2)
            .addOnClickListener(R.id.img3)
            .addOnClickListener(R.id.img4)
            .addOnClickListener(R.id.appoint);
        GenderIconBinder.bind((ImageView) holder.getView(R.id.gender), data.user.gender);
    }
}
