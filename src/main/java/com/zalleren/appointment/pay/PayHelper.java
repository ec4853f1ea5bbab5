package com.zalleren.appointment.pay;

import android.content.Context;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.CheckOrderInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PayInfo;

import rx.subscriptions.CompositeSubscription;

/**
 * Real-money recharge: the server opens a recharge order (v2/pay/order/create, answering the merchant
 * order number) for the chosen channel, and the order is then checked (v2/pay/order/check); the balance
 * grows only when the server reports the order paid. A stand-in for the billing step: no WeChat Pay or
 * Alipay SDK is here, so no payment screen opens between the two calls and a recharge stays unpaid.
 */
public class PayHelper {

    public interface OnRechargeListener {
        void onRechargeResult(boolean paid, String message);
    }

    private Context context;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public PayHelper(Context context) {
        this.context = context;
    }

    /**
     * @param price   amount in fen
     * @param payType {@link PayInfo#TYPE_WX} or {@link PayInfo#TYPE_ALI}
     */
    public void recharge(long price, int payType, OnRechargeListener listener) {
        CheckOrderInfo order = new CheckOrderInfo()
                .setPrice(price)
                .setPay_style(payType == PayInfo.TYPE_WX ? 0 : 1)
                .setUser_id(UserSession.getUser().user_id);
        subscriptions.add(ServiceLocator.getOtherService().createRechargeOrder(order)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResponse(Messages.STR_OBJ response, int code) {
                        if (response != null && response.data != null && response.data.result != null) {
                            check(order.setOut_trade_no(response.data.result), listener);
                        } else {
                            listener.onRechargeResult(false, message(response));
                        }
                    }
                }));
    }

    private void check(CheckOrderInfo order, OnRechargeListener listener) {
        subscriptions.add(ServiceLocator.getOtherService().checkRechargeOrder(order)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ response, int code) {
                        boolean paid = response != null && response.data != null
                                && response.data.result != null && response.data.result;
                        listener.onRechargeResult(paid, paid ? null : message(response));
                    }
                }));
    }

    private String message(Messages.BaseModel response) {
        if (context == null) return null;
        if (response == null) return context.getString(R.string.network_error_msg);
        return response.code != 0 && response.message != null ? response.message
                : context.getString(R.string.recharge_unpaid);
    }

    public void release() {
        subscriptions.clear();
        context = null;
    }
}
