/*
 * Binds UserInfo rows into item_recommend_following: name, avatar, VIP and role, gender, a line
 * about the user's last moment, and a follow button whose look depends on follow_status. The
 * followed and unfollowed texts and the followed color are loaded in onCreateViewHolder. That runs
 * before any bind that uses them, since a row is bound only into a holder that already exists.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

public class FollowingAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Loaded on the first holder creation together with the two texts, and unset until then.
     */
    private int followedTextColor;
    private String followedText;
    private String unfollowedText;

    @Override
    public void convert(BaseViewHolder helper, UserInfo item, int position) {
        bind(helper, (UserInfo) item, position);
    }

    public FollowingAdapter(List list) {
        super(R.layout.item_recommend_following, list);
    }

    public void bind(BaseViewHolder holder, UserInfo info, int position) {
        holder.setText(R.id.tv_nickname, info.nickname)
                .setImageUrl(R.id.sdv_avatar, ImageLoader.formatUrl(info.avatar));
        GenderIconBinder.bindVipAndRole(mContext, holder.getView(R.id.iv_vip), (TextView) holder.getView(R.id.tv_role), info.role_id);
        GenderIconBinder.bindGender((TextView) holder.getView(R.id.tv_nickname), info.gender);
        // The time line is the relative time plus a post kind. Item type 0 adds the red-packet
        // photo suffix for status 2 and the photo suffix otherwise, and type 1 adds the video
        // suffix.
        if (info.last_moment != null) {
            holder.setVisible(R.id.tv_time, true);
            if (info.last_moment.getItemType() == 0) {
                holder.setText(R.id.tv_time,
                        TimeFormat.formatRelative(info.last_moment.create_time, System.currentTimeMillis()) + (info.last_moment.status== 2 ? " 发布红包照片" : " 发布图片"));
            } else if (info.last_moment.getItemType() == 1) {
                holder.setText(R.id.tv_time,
                        TimeFormat.formatRelative(info.last_moment.create_time, System.currentTimeMillis()) + " 发布视频");

            }
        } else {
            holder.setVisible(R.id.tv_time, false);
        }
        // Any follow_status other than 1 counts as not followed, and the button then reports child
        // clicks.
        if (info.follow_status != 1) {
            holder.setText(R.id.tv_state, unfollowedText)
                    .setTextColor(R.id.tv_state, Color.BLACK)
                    .setBackgroundRes(R.id.linear_follow, R.drawable.btn_call_free)
                    .addOnClickListener(R.id.linear_follow);
        } else {
            holder.setText(R.id.tv_state, followedText)
                    .setTextColor(R.id.tv_state, followedTextColor)
                    .setBackgroundRes(R.id.linear_follow, R.drawable.bg_followed);
            // A recycled holder may have registered the button while bound to an unfollowed user,
            // so the button is dropped from the child-click ids for followed users.
            holder.getChildClickViewIds().remove(R.id.linear_follow);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // followedText doubles as the loaded flag. All three values are set together from
        // mContext, so the lookup happens once.
        if(followedText==null){
            followedText=mContext.getResources().getString(R.string.followed);
            unfollowedText=mContext.getResources().getString(R.string.unfollowed);
            followedTextColor= Color.parseColor("#cccccc");

        }
        return baseViewHolder;
    }
}
