/*
 * Renders NotificationMessage items in a chat as a centred line of text with no portrait, progress
 * or warning, and gives them an empty summary in the conversation list. The kit calls newView to
 * inflate a row and cache its TextView in a tag holder, then bindView for each message shown in
 * that row, which reads the holder back. Click and long-click callbacks are forwarded to hooks
 * that do nothing. RongImModel.init registers an instance as a message template.
 */
package com.belnonor.ciyuanbi.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonor.ciyuanbi.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 通知消息的渲染，居中显示提示文本，不显示头像
 */
@ProviderTag(
        messageContent = NotificationMessage.class,
        showPortrait = false,
        showProgress = false,
        showSummaryWithName = false,
        showWarning = false,
        centerInHorizontal = true)
public class NotificationMessageProvider extends IContainerItemProvider.MessageProvider<NotificationMessage> {

    /**
     * Per-row holder kept in the view tag so binding does not repeat findViewById.
     */
    class NotificationViewHolder {
        public TextView messageText;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Inflated with a null parent, so the row is not attached here and the kit adds it later.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        NotificationViewHolder holder = new NotificationViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.rc_msg);
        view.setTag(holder);
        return view;
    }

    /**
     * 绑定ViewHolder
     */
    public void bindNotificationView(View v, int position, NotificationMessage content, UIMessage data) {
        // Relies on the tag set in newView; a view not built by newView would fail this cast or
        // yield a null holder.
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        String msgTips = content.msg;
        // content.msg is shown as is; a null value leaves the text view empty.
        holder.messageText.setText(msgTips);
    }

    /**
     * 点击事件
     */
    public void handleItemClick(View v, int position, NotificationMessage content, UIMessage data) {

    }

    /**
     * 长按事件
     */
    public void handleItemLongClick(View v, int position, NotificationMessage content, UIMessage data) {

    }

    public Spannable buildSummary(NotificationMessage content) {
        // The summary is always empty, so the conversation list shows no preview text for these
        // messages.
        return new SpannableString("");
    }

    /**
     * 会话列表中的摘要为空
     */
    @Override
    public Spannable getContentSummary(NotificationMessage content) {
        return buildSummary(content);
    }

    @Override
    public void onItemClick(View view, int i, NotificationMessage videoMessage, UIMessage uiMessage) {
        handleItemClick(view, i, videoMessage, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, NotificationMessage videoMessage, UIMessage uiMessage) {
        handleItemLongClick(view, i, videoMessage, uiMessage);
    }

    @Override
    public void bindView(View view, int i, NotificationMessage callMessage, UIMessage uiMessage) {
        bindNotificationView(view, i, callMessage, uiMessage);
    }


}
