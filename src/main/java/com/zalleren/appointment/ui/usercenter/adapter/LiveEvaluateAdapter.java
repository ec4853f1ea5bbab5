package com.zalleren.appointment.ui.usercenter.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.LiveEvaluateInfo;

/**
 * Binds each LiveEvaluateInfo to item_rating. A row shows the comment text, the reviewer's
 * nickname, avatar and level, a relative time, the gender icon and the star rating. The adapter
 * starts with null data, so items are supplied later through the base adapter.
 */
public class LiveEvaluateAdapter extends BaseQuickAdapter<LiveEvaluateInfo, BaseViewHolder> {
    public LiveEvaluateAdapter() {
        super(R.layout.item_rating, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LiveEvaluateInfo item, int i) {
        bindEvaluation(baseViewHolder, item, i);
    }


    protected void bindEvaluation(BaseViewHolder helper, LiveEvaluateInfo item, int i) {
        // Content is hidden when the text is empty or null. Level is shown only when role_id is
        // above zero, but its text is set either way. The time is relative to the current clock.
        // user_info must be non-null.
        helper.setText(R.id.tv_content, item.content)
                .setVisible(R.id.tv_content, !TextUtils.isEmpty(item.content))
                .setText(R.id.tv_nickname, item.user_info.nickname)
                .setImageUrl(R.id.sdv_avatar, ImageLoader.getUrl(item.user_info.avatar))
                .setVisible(R.id.level, item.user_info.role_id > 0)
                .setText(R.id.level, item.user_info.level + "")
                .setText(R.id.tv_time, TimeFormat.formatRelative(item.create_time, System.currentTimeMillis()));

        GenderIconBinder.bind((ImageView) helper.getView(R.id.gender), item.user_info.gender);
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.rating);
        // star_level arrives as text and is parsed to a float, so text that is not a number makes
        // parseFloat throw.
        ratingBar.setRating(Float.parseFloat(item.star_level));
    }
}
