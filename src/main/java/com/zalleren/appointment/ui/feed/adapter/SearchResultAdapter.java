/*
 * Binds each UserInfo search hit into an item_search_result row. convert fills the nickname,
 * avatar, ID, level badge and gender icon, and registers the follow view for child clicks. It also
 * derives the follow view's label and checked state from follow_status, so rebinding after a
 * status change updates the button.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.UserInfo;

public class SearchResultAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public SearchResultAdapter() {
        super(R.layout.item_search_result, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo user, int position) {
        // The level badge is visible only when role_id > 0, so a user with role_id 0 and level 5
        // keeps it hidden even though its text is still set.
        holder.setText(R.id.nickname, user.nickname)
                .setImageUrl(R.id.avatar, ImageLoader.buildUrl(user.avatar))
                .setText(R.id.id, "ID：" + user.user_no)
                .setVisible(R.id.level, user.role_id > 0)
                .setText(R.id.level, user.level + "")
                .addOnClickListener(R.id.follow);
        ImageView gender = holder.getView(R.id.gender);
        GenderIconBinder.bind(gender, user.gender);

        CheckedTextView follow = holder.getView(R.id.follow);
        // Label and checked state both test follow_status == 1, so any other value, such as 0 or
        // 2, shows the unfollowed state.
        follow.setText(user.follow_status == 1 ? "已关注" : "关注");
        follow.setChecked(user.follow_status == 1);
    }
}
