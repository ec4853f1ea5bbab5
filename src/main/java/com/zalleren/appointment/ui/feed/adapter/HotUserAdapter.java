/*
 * Binds UserInfo rows into item_header_recommend, showing nickname, formatted avatar URL, VIP and
 * role badges, and gender. convert forwards each row to bind, and no clicks are registered here.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

public class HotUserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserInfo o, int i) {
        bind(baseViewHolder, (UserInfo) o, i);
    }

    public HotUserAdapter(List list) {
        super(R.layout.item_header_recommend, list);
    }

    protected void bind(BaseViewHolder holder, UserInfo info, int position) {
        holder.setText(R.id.tv_nickname, info.nickname)
                .setImageUrl(R.id.sdv_avatar, ImageLoader.formatUrl(info.avatar));

        // The VIP and role views are driven only by role_id. The gender is applied to the same
        // nickname TextView set above.
        GenderIconBinder.bindVipAndRole(mContext, holder.getView(R.id.iv_vip), (TextView) holder.getView(R.id.tv_role), info.role_id);
        GenderIconBinder.bindGender((TextView) holder.getView(R.id.tv_nickname), info.gender);
    }
}
