/*
 * Renders RedPacketMessage bubbles in a chat and gives them the fixed summary [红包] in the
 * conversation list. newView inflates the layout and caches its description, amount, hint and root
 * views in a tag holder; bindView reads that holder and fills it differently for sent and received
 * messages, choosing the text, hint string and background. Click and long-click callbacks are
 * forwarded to hooks that do nothing. RongImModel.sendRedPacketMessage creates the messages drawn
 * here, and RongImModel.init registers this provider.
 */
package com.belnonor.ciyuanbi.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonor.ciyuanbi.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * 自定义消息渲染效果
 */
@ProviderTag(messageContent = RedPacketMessage.class)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {

    /**
     * Holder cached in each row's tag by newView so bindRedPacketView reuses the views instead of
     * looking them up again.
     */
    class RedPacketViewHolder {
        TextView descText;
        TextView amountText;
        TextView hintText;
        View rootView;
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void bindView(View v, int position, RedPacketMessage redPacketMessage, UIMessage message) {
        bindRedPacketView(v, position, redPacketMessage, message);
    }

    public void bindRedPacketView(View v, int position, RedPacketMessage redPacketMessage, UIMessage message) {
        // Relies on the tag set in newView; a row built elsewhere would fail this cast.
        RedPacketViewHolder holder = (RedPacketViewHolder) v.getTag();
        // Sent and received packets each get their own default text, hint string and background
        // drawable.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
            // A non-empty desc always wins; when it is empty, the text is a generic label if the
            // recipient is not cached, or a label with the recipient's cached name.
            holder.descText.setText(TextUtils.isEmpty(redPacketMessage.desc) ? userInfo == null ? "打赏红包" : "打赏给" + userInfo.getName() : redPacketMessage.desc);
            // The amount is held in hundredths and shown with two decimals, e.g. 1250 becomes
            // 12.50; the default locale may print a comma as the decimal separator.
            holder.amountText.setText(String.format(Locale.getDefault(), "%.2f", redPacketMessage.amount / 100.0f));
            holder.hintText.setText(holder.hintText.getResources().getString(R.string.pay_tips));
            holder.rootView.setBackgroundResource(R.drawable.packetleft);
        } else {
            // Received packets never look up the sender's name, so the empty-desc fallback is a
            // fixed label.
            holder.descText.setText(TextUtils.isEmpty(redPacketMessage.desc) ? "给你打赏" : redPacketMessage.desc);
            holder.amountText.setText(String.format(Locale.getDefault(), "%.2f", redPacketMessage.amount / 100.0f));
            holder.hintText.setText(holder.hintText.getResources().getString(R.string.pay_tips_received));
            holder.rootView.setBackgroundResource(R.drawable.packetright);
        }
    }

    public Spannable buildSummary(RedPacketMessage payMessage) {
        // The summary ignores the message and is constant, so every red packet looks the same in
        // the conversation list.
        return new SpannableString("[红包]");
    }

    public void handleItemClick(View v, int position, RedPacketMessage redPacketMessage, UIMessage message) {
    }

    @Override
    public void onItemClick(View view, int i, RedPacketMessage videoMessage, UIMessage uiMessage) {
        handleItemClick(view, i, videoMessage, uiMessage);
    }

    public void handleItemLongClick(View v, int position, RedPacketMessage redPacketMessage, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int i, RedPacketMessage videoMessage, UIMessage uiMessage) {
        handleItemLongClick(view, i, videoMessage, uiMessage);
    }

    /**
     * 会话列表中显示的摘要
     */
    @Override
    public Spannable getContentSummary(RedPacketMessage payMessage) {
        return buildSummary(payMessage);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Inflated with a null parent, so the row is not attached here and the kit adds it later.
        View view = LayoutInflater.from(context).inflate(R.layout.msg_red_packet, null);

        RedPacketViewHolder holder = new RedPacketViewHolder();
        holder.descText = (TextView) view.findViewById(R.id.tv_desc);
        holder.amountText = (TextView) view.findViewById(R.id.tv_money);
        holder.hintText = (TextView) view.findViewById(R.id.tv_hint);
        holder.rootView = view.findViewById(R.id.root);
        view.setTag(holder);
        return view;
    }
}
