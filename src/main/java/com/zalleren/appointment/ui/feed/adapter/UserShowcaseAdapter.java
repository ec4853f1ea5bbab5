/*
 * Binds a caller-supplied list of UserInfo into item_user_showcase rows. It uses the same
 * nickname, avatar, ID, level and gender binding as the search rows, but registers the chat view
 * as the child click target and keeps no follow state.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.widget.ImageView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

public class UserShowcaseAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public UserShowcaseAdapter(List<UserInfo> userInfoList) {
        super(R.layout.item_user_showcase, userInfoList);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo user, int position) {
        // role_id gates only the level badge's visibility, so role_id 0 hides the badge whatever
        // level holds.
        holder.setText(R.id.nickname, user.nickname)
                .setImageUrl(R.id.avatar, ImageLoader.buildUrl(user.avatar))
                .setText(R.id.id, "ID：" + user.user_no)
                .setVisible(R.id.level, user.role_id > 0)
                .setText(R.id.level, user.level + "")
                .addOnClickListener(R.id.chat);
        ImageView gender = holder.getView(R.id.gender);
        GenderIconBinder.bind(gender, user.gender);
    }
}
