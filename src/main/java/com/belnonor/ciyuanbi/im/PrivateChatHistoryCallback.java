/*
 * Decides whether opening a private chat needs a payment, given the recent history fetched by
 * RongImModel.openPrivateChat. It drops notification messages and, if nothing else remains, shows
 * a PayDialog for a charge of 100 against the current balance, whose confirm button is a
 * PayConfirmClickListener. Otherwise, or when the history query fails, it opens the chat directly.
 */
package com.belnonor.ciyuanbi.im;

import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.Iterator;
import java.util.List;

public final class PrivateChatHistoryCallback extends RongIMClient.ResultCallback {

    final BaseActivity activity;
    final String targetId;
    final String title;

    public PrivateChatHistoryCallback(BaseActivity activity, String targetId, String title) {
        this.activity = activity;
        this.targetId = targetId;
        this.title = title;
    }

    @Override
    public void onSuccess(Object o) {
        // The raw result is cast to a message list without a check.
        handleHistoryMessages((List<Message>) o);
    }

    public void handleHistoryMessages(List<Message> messages) {
        if (messages != null) {
            Iterator<Message> iterator = messages.iterator();
            while (iterator.hasNext()) {
                Message message = iterator.next();
                // Notification messages are removed so they do not count as conversation; each
                // message's object name must be non-null here.
                if (message.getObjectName().equals("Astraea: NotificationMessage")) {
                    iterator.remove();
                }
            }
        }
        // A list that is empty after filtering counts as no history, e.g. three messages that are
        // all notifications still trigger payment.
        if (null == messages || messages.size() <= 0) {
            PayDialog payDialog = new PayDialog(activity);
            payDialog.setOnPayClickListener(PayConfirmClickListener.create(this, activity, targetId, title, payDialog));
            payDialog.show(100L, UserSession.getUser().total_balance, "聊天");
        } else {
            RongIM.getInstance().startPrivateChat(activity, targetId, title);
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        // A failed query is not treated as empty history, so the chat opens without payment.
        RongIM.getInstance().startPrivateChat(activity, targetId, title);
    }

}
