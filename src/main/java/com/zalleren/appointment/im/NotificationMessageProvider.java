/*
 * Chat item template for NotificationMessage content, drawn as a centred line of text with no
 * portrait, progress or warning. The list calls newView to inflate a row and store a holder in the
 * view's tag, then calls bindView each time the row is reused to fill it. Each generic SDK
 * callback casts the content to NotificationMessage and forwards it to a typed hook. The click and
 * long-click hooks are empty, and the summary is always an empty string.
 */
package com.zalleren.appointment.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = NotificationMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false, showWarning = false, centerInHorizontal = true)
public class NotificationMessageProvider extends IContainerItemProvider.MessageProvider {
    /**
     * Keeps the text view found in newView, so binding a reused row needs no new lookup.
     */
    class NotificationViewHolder {
        public TextView textView;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        NotificationMessage notificationMessage = (NotificationMessage)content;
        bindNotification(v,position,notificationMessage,message);
    }

    public void bindNotification(View view, int position,NotificationMessage notificationMessage, UIMessage message){
        // Relies on newView having stored this holder as the tag. A row built any other way fails
        // this cast or yields a null holder.
        NotificationViewHolder viewHolder = (NotificationViewHolder) view.getTag();
        // Shows the message's msg field exactly as received, with no formatting.
        viewHolder.textView.setText(notificationMessage.msg);
    }


    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return getNotificationSummary((NotificationMessage) messageContent);
    }

    public Spannable getNotificationSummary(NotificationMessage notificationMessage){
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent messageContent, UIMessage message) {
        onNotificationClick(view,position,(NotificationMessage) messageContent,message);
    }

    public void onNotificationClick(View view, int position,NotificationMessage notificationMessage, UIMessage message){
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent messageContent, UIMessage message) {
        onNotificationLongClick(view,position,(NotificationMessage) messageContent,message);
    }

    public void onNotificationLongClick(View view, int position,NotificationMessage messageContent, UIMessage message){
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The row is inflated with a null parent, so the layout params of the XML root are not
        // applied against the list.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message,null);

        NotificationViewHolder viewHolder = new NotificationViewHolder();
        viewHolder.textView = (TextView) view.findViewById(R.id.rc_msg);
        view.setTag(viewHolder);
        return view;
    }
}
