/*
 * Handles the confirm button of the chat payment dialog: it submits a fixed virtual payment for
 * the target user and, on success, deducts the same amount from the locally held balance, opens
 * the private chat and closes the dialog. PrivateChatHistoryCallback creates it when there is no
 * earlier history. On failure the server message or a network error text is shown and the dialog
 * stays open.
 */
package com.belnonor.ciyuanbi.im;

import android.view.View;
import android.widget.Toast;

import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.controller.RxUtils;

import io.rong.imkit.RongIM;

final class PayConfirmClickListener implements View.OnClickListener {

    final private PrivateChatHistoryCallback callback;
    final private BaseActivity activity;
    final private String targetId;
    final private String title;
    final private PayDialog dialog;

    private PayConfirmClickListener(PrivateChatHistoryCallback callback, BaseActivity activity, String targetId, String title, PayDialog dialog) {
        this.callback = callback;
        this.activity = activity;
        this.targetId = targetId;
        this.title = title;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PrivateChatHistoryCallback callback, BaseActivity activity, String targetId,
                                              String title, PayDialog payDialog) {
        return new PayConfirmClickListener(callback, activity, targetId, title, payDialog);
    }

    @Override
    public void onClick(View v) {
        // The progress indicator stays up until the response arrives; onResponse hides it first
        // whatever the outcome.
        activity.showProgress(true, "正在支付...");
        PayInfo payInfo = new PayInfo();
        payInfo.content = "聊天";
        payInfo.des_user_id = targetId;
        payInfo.user_id = UserSession.getUser().user_id;
        payInfo.pay_style = 18;
        payInfo.pay_type = 3;
        // This 100 matches the amount PrivateChatHistoryCallback shows in the dialog and the
        // amount deducted locally below, so all three must change together.
        payInfo.total_fee = 100L;
        ServiceLocator.getOtherService().submitVirtualPay(payInfo)
                .compose(RxUtils.mainSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ obj, int code) {
                        activity.showProgress(false, "");
                        // A null body is treated as a network failure; a body whose result is
                        // false or missing shows the server's own message instead.
                        if (null != obj) {
                            if (null != obj.data && null != obj.data.result && obj.data.result) {
                                // The local balance is reduced by the submitted 100 rather than
                                // re-read, so the next dialog shows the new balance only through
                                // this subtraction.
                                UserSession.getUser().total_balance -= 100L;
                                RongIM.getInstance().startPrivateChat(activity, targetId, title);
                                dialog.close();
                            } else {
                                activity.showToastWithDuration(obj.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            activity.showToastWithDuration(activity.getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

}
