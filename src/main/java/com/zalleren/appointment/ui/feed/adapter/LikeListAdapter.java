/*
 * Binds UserInfo rows into a layout chosen by the caller, showing nickname, avatar, ID, level,
 * gender and an absolute time. The caller's layout has to contain every view id that bind touches,
 * and convert forwards each row to bind.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.widget.ImageView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

public class LikeListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private boolean showTime = true;

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item, int position) {
        bind(helper, (UserInfo) item, position);
    }


    public LikeListAdapter(int layoutResId, List list) {
        super(layoutResId, list);
    }

    protected void bind(final BaseViewHolder holder, UserInfo info, int position) {
        // The level badge shows only when role_id is above 0, and clicks on root are reported as
        // child clicks.
        holder.setText(R.id.tv_nickname, info.nickname)
                .setImageUrl(R.id.sdv_avatar, ImageLoader.formatUrl(info.avatar))
                .setText(R.id.tv_id, "ID:" + info.user_no)
                .setVisible(R.id.level, info.role_id > 0)
                .setText(R.id.level, info.level + "")
                .addOnClickListener(R.id.root);

        GenderIconBinder.bind((ImageView) holder.getView(R.id.gender), info.gender);

        if (showTime) {
            // The time uses the pattern yy/MM/dd HH:mm on target_time divided by 1000, so
            // target_time is 1000 times the unit formatDate takes.
            holder.setVisible(R.id.tv_time, true)
                    .setText(R.id.tv_time, TimeFormat.formatDate(info.target_time / 1000, "yy/MM/dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_time, false);
        }
    }
}
