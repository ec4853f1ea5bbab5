/*
 * Chat item template for RedPacketMessage content, which carries a description and an amount.
 * newView inflates the bubble and stores its views in a holder on the tag. bindRedPacket then
 * fills the holder, picking the fallback description, the hint text and the background according
 * to whether the message was sent or received. Generic SDK callbacks cast the content and forward
 * it to typed hooks. The click hooks are empty, and the conversation summary is a fixed label.
 */
package com.zalleren.appointment.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

@ProviderTag(messageContent = RedPacketMessage.class)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        RedPacketMessage redPacketMessage = (RedPacketMessage)content;
        bindRedPacket(v,position,redPacketMessage,message);
    }

    /**
     * Expects the holder that newView stored as the tag.
     */
    public void bindRedPacket(View view, int position,RedPacketMessage redPacketMessage, UIMessage message){
        RedPacketViewHolder viewHolder = (RedPacketViewHolder) view.getTag();

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            // For a sent packet, the recipient is the conversation target, so the name comes from
            // the target's cached profile. The lookup returns null when no profile is cached.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
            // The description is chosen in this order: the message's own desc if it is not empty;
            // otherwise, if the recipient is cached, a fixed prefix followed by the recipient's
            // name; otherwise a fixed generic label.
            viewHolder.descView.setText(TextUtils.isEmpty(redPacketMessage.desc) ? userInfo == null ? "打赏红包" : "打赏给" + userInfo.getName() : redPacketMessage.desc);
            // The amount is treated as hundredths of a unit: it is divided by 100 and shown with
            // two decimals, so 1250 appears as 12.50. The default locale may use a comma as the
            // decimal separator.
            viewHolder.amountView.setText(String.format(Locale.getDefault(), "%.2f", redPacketMessage.amount / 100f));
            viewHolder.hintView.setText(viewHolder.hintView.getResources().getString(R.string.pay_tips));
            viewHolder.rootView.setBackgroundResource(R.drawable.packetleft);
        } else {
            // When desc is empty, a received packet falls back to a fixed label with no name
            // lookup.
            viewHolder.descView.setText(TextUtils.isEmpty(redPacketMessage.desc) ? "给你打赏" : redPacketMessage.desc);
            viewHolder.amountView.setText(String.format(Locale.getDefault(), "%.2f", redPacketMessage.amount / 100f));
            viewHolder.hintView.setText(viewHolder.hintView.getResources().getString(R.string.pay_tips_received));
            viewHolder.rootView.setBackgroundResource(R.drawable.packetright);
        }
    }


    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return getRedPacketSummary((RedPacketMessage) messageContent);
    }

    public Spannable getRedPacketSummary(RedPacketMessage redPacketMessage){
        // The same fixed label is used for every red packet, whatever its amount or description.
        return new SpannableString("[红包]");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent messageContent, UIMessage message) {
        onRedPacketClick(view,position,(RedPacketMessage) messageContent,message);
    }

    public void onRedPacketClick(View view, int position,RedPacketMessage redPacketMessage, UIMessage message){
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent messageContent, UIMessage message) {
        onRedPacketLongClick(view,position,(RedPacketMessage) messageContent,message);
    }

    public void onRedPacketLongClick(View view, int position,RedPacketMessage messageContent, UIMessage message){
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_red_packet,null);

        RedPacketViewHolder viewHolder = new RedPacketViewHolder();
        viewHolder.descView = (TextView) view.findViewById(R.id.tv_desc);
        viewHolder.amountView = (TextView)view.findViewById(R.id.tv_money);
        viewHolder.hintView = (TextView)view.findViewById(R.id.tv_hint);
        viewHolder.rootView = view.findViewById(R.id.root);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Holds the bubble's views, found once in newView; rootView is the view that takes the
     * direction-dependent background.
     */
    class RedPacketViewHolder {
        TextView descView;
        TextView amountView;
        TextView hintView;
        View rootView;
    }
}
