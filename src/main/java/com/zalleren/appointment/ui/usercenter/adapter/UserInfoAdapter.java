/*
 * Binds each UserInfo to a row layout chosen by the caller. A row shows the nickname, avatar, user
 * number, level and gender icon, plus a chat view whose clicks go through the base adapter's
 * child-click handling.
 */
package com.zalleren.appointment.ui.usercenter.adapter;

import android.widget.ImageView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

public class UserInfoAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * The layoutResId passed in must contain the nickname, avatar, id, level, gender and chat
     * views that bindUserInfo uses.
     */
    public UserInfoAdapter(int layoutResId, List<UserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserInfo item, int i) {
        bindUserInfo(baseViewHolder, item, i);
    }


    protected void bindUserInfo(BaseViewHolder helper, UserInfo item, int i) {
        // Level is visible only when role_id is above zero. The ID text is a fixed prefix followed
        // by user_no.
        helper.setText(R.id.nickname, item.nickname)
                .setImageUrl(R.id.avatar, ImageLoader.getUrl(item.avatar))
                .setText(R.id.id, "ID：" + item.user_no)
                .setVisible(R.id.level, item.role_id > 0)
                .setText(R.id.level, item.level + "")
                .addOnClickListener(R.id.chat);
        GenderIconBinder.bind((ImageView) helper.getView(R.id.gender), item.gender);
    }
}
