/*
 * Binds RankInfo rows into item_rank, with a numbered label, avatar, level, order count, nickname
 * and gender. convert forwards each row with its position to bind.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.widget.ImageView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.RankInfo;

import java.util.List;

public class RankAdapter extends BaseQuickAdapter<RankInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RankInfo o, int i) {
        bind(baseViewHolder, (RankInfo) o, i);
    }

    public RankAdapter(List list) {
        super(R.layout.item_rank, list);
    }

    protected void bind(BaseViewHolder holder, RankInfo info, int position) {
        // The number label is the position passed to convert plus a dot, e.g. 3 shows 3. The level
        // badge shows only when role_id is above 0.
        holder.setText(R.id.no, position + ".")
                .setImageUrl(R.id.avatar, ImageLoader.formatUrl(info.user.avatar))
                .setVisible(R.id.level, info.user.role_id > 0)
                .setText(R.id.level, info.user.level + "")
                .setText(R.id.orders, info.orders + "")
                .setText(R.id.nickname, info.user.nickname);

        GenderIconBinder.bind((ImageView) holder.getView(R.id.gender), info.user.gender);
    }
}
