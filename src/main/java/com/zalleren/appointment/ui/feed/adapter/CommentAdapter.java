/*
 * Binds each comment to an item_comment row: nickname, avatar, creation time, level badge, gender
 * icon and content. The delete control appears when the comment's author matches the user id
 * captured at construction, or when the adapter was built with canDelete. A comment with a reply
 * target gets a "回复" prefix, a colored clickable span over the target's nickname, and a long-press
 * listener that consumes the gesture.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.util.ImageLoader;
import com.caishi.astraealib.util.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.CommentInfo;
import com.zalleren.appointment.ui.widgets.text.ColoredClickableSpan;
import com.zalleren.appointment.ui.widgets.text.TextClickMovementMethod;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {
    /**
     * When true, every row shows the delete control whoever wrote the comment.
     */
    private final boolean canDelete;
    private final OnCommentDeleteListener listener;
    /**
     * Read once from UserSession in the constructor, so a later change of session user is not seen
     * until a new adapter is built.
     */
    private final String currentUserId;

    public CommentAdapter(List<CommentInfo> data, boolean canDelete, OnCommentDeleteListener l) {
        super(R.layout.item_comment, data);
        this.listener = l;
        this.canDelete = canDelete;
        this.currentUserId = UserSession.getUser().user_id;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentInfo item, int position) {
        bindComment(holder, item, position);
    }

    protected void bindComment(final BaseViewHolder holder, CommentInfo item, int position) {
        // The level text is set on every row, but the badge is visible only when role_id is above
        // 0.
        holder.setText(R.id.tv_nickname, item.nickname)
                .addOnClickListener(R.id.sdv_avatar)
                .setText(R.id.tv_date, TimeFormat.format(item.create_time, "yyyy年MM月dd日 HH:mm"))
                .setImageUrl(R.id.sdv_avatar, ImageLoader.resolveUrl(item.avatar))
                .setVisible(R.id.level, item.role_id > 0)
                .setText(R.id.level, item.level + "");
        GenderIconBinder.bind((ImageView) holder.getView(R.id.gender), item.gender);
        // TextUtils.equals is null-tolerant, so a row also shows delete when both ids are null; a
        // visible delete control is registered for child clicks.
        if (TextUtils.equals(currentUserId, item.user_id) || canDelete) {
            holder.setVisible(R.id.tv_del, true).addOnClickListener(R.id.tv_del);
        } else {
            holder.setVisible(R.id.tv_del, false);
        }
        // A null or empty des_user_id means a plain comment; otherwise des_nickname must be
        // non-null, since its length bounds the span.
        if (TextUtils.isEmpty(item.des_user_id)) {
            holder.setText(R.id.tv_content, item.content);
        } else {
            SpannableString ss = new SpannableString(item.des_nickname);
            ss.setSpan(new ColoredClickableSpan(0xFF5F688F) {
                @Override
                public void onClick(View widget) {
                    // Subtracting the header count turns the row's current layout position into a
                    // data-list index; with one header, layout position 4 gives index 3. The
                    // position is read at click time, not taken from the bound parameter.
                    listener.onDelete(holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }, 0, item.des_nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv = holder.getView(R.id.tv_content);
            // A ClickableSpan gets taps only when the TextView has a movement method that
            // dispatches them.
            tv.setMovementMethod(new TextClickMovementMethod());
            // The text is assembled in three parts: the prefix, the styled des_nickname, then a
            // full-width colon and the content, giving "回复 <des_nickname>：<content>".
            tv.setText("回复 ");
            tv.append(ss);
            tv.append("：" + item.content);
            // Returning true from the shared listener marks the long press as handled, so nothing
            // further reacts to it.
            tv.setOnLongClickListener(ConsumingLongClickListener.getInstance());
        }
    }

    /**
     * Receives the data-list index of the row, which is its layout position minus the header
     * count.
     */
    public interface OnCommentDeleteListener {
        void onDelete(int pos);
    }
}
