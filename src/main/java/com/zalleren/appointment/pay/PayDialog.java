/*
 * Lets a screen confirm a virtual-balance payment, or send the user to recharge first. show(price,
 * balance, text) stores the price and label, then bind lays out the confirm or recharge button
 * from the balance. The confirm click is forwarded to one listener that the caller sets before
 * use. After a recharge, refresh reloads the session user from the server and binds the new
 * total_balance against the stored price. The static show(activity, listener) reuses the same
 * reload to refresh the session without any dialog.
 */
package com.zalleren.appointment.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;

import rx.Subscription;

/**
 * Shows a price (in fen) against the user's balance (total_balance, in fen). With enough balance the pay
 * button runs the caller's listener, which pays through v2/pay/vir/deal; a short balance offers recharge
 * instead ({@link RechargeActivity}, request code 115; the host's onActivityResult calls {@link #refresh}).
 */
public class PayDialog extends Dialog {

    public interface OnPayResultListener {
        void onPayResult(UserInfo userInfo);
    }

    private final Activity activity;
    private final TextView title;
    private final TextView priceView;
    private final TextView balanceView;
    private final View confirm;
    private final View recharge;
    /**
     * The single listener behind the confirm button. Every setOn... and setPayCallback method
     * replaces it, so only the last one set runs.
     */
    private View.OnClickListener onPayListener;
    /**
     * The pending user reload started by refresh, kept so a newer refresh or release can cancel
     * it.
     */
    private Subscription request;
    /**
     * The amount last passed to show, in fen. refresh compares a reloaded balance against this
     * value.
     */
    private long price;
    private String text;

    public PayDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_pay);
        title = findViewById(R.id.pay_title);
        priceView = findViewById(R.id.pay_price);
        balanceView = findViewById(R.id.pay_balance);
        confirm = findViewById(R.id.pay_confirm);
        recharge = findViewById(R.id.pay_recharge);
        findViewById(R.id.pay_cancel).setOnClickListener(v -> dismiss());
        // The listener is looked up at click time, so it may be set after construction. A click
        // with no listener does nothing.
        confirm.setOnClickListener(v -> {
            if (onPayListener != null) onPayListener.onClick(v);
        });
        // Request code 115 comes back to the hosting Activity's onActivityResult, not to this
        // dialog.
        recharge.setOnClickListener(v ->
                activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 115));
    }

    public void setOnPayListener(View.OnClickListener listener) {
        onPayListener = listener;
    }

    public void setOnPayClickListener(View.OnClickListener listener) {
        onPayListener = listener;
    }

    public void setOnConfirm(View.OnClickListener listener) {
        onPayListener = listener;
    }

    public void setPayCallback(View.OnClickListener listener) {
        onPayListener = listener;
    }

    public void show(long price, long balance, String text) {
        this.price = price;
        this.text = text;
        bind(balance);
        // Skips showing when the host Activity is finishing, since its window is going away. The
        // fields are still updated.
        if (!activity.isFinishing()) show();
    }

    public void showPayment(long price, long balance, String text) {
        show(price, balance, text);
    }

    public void showPrice(long price, long balance, String text) {
        show(price, balance, text);
    }

    private void bind(long balance) {
        title.setText(text);
        // Fen are turned into yuan for display, e.g. 990 becomes 9.9f, which R.string.pay_price
        // then formats.
        priceView.setText(getContext().getString(R.string.pay_price, price / 100f));
        // An equal balance counts as enough: price 990 with balance 990 shows confirm. With
        // balance 500 the "short" text is appended and only recharge is shown.
        boolean enough = balance >= price;
        balanceView.setText(enough ? getContext().getString(R.string.pay_balance, balance / 100f)
                : getContext().getString(R.string.pay_balance, balance / 100f) + "  "
                + getContext().getString(R.string.pay_balance_short));
        confirm.setVisibility(enough ? View.VISIBLE : View.GONE);
        recharge.setVisibility(enough ? View.GONE : View.VISIBLE);
    }

    /**
     * Reloads the user's balance from the server (after a recharge) and shows it against the same price.
     */
    public void refresh() {
        // Cancels any earlier reload first, so only the latest response can rebind the dialog.
        RxUtils.unsubscribe(request);
        request = fetchUser(user -> {
            // The dialog may have been dismissed while the request ran; in that case the session
            // is still updated, but the views are left alone.
            if (isShowing()) bind(user.total_balance);
        });
    }

    public void hidePay() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public void closeDialog() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void release() {
        // Unlike the plain dismiss variants above, this also cancels a pending refresh, so its
        // callback cannot touch the dialog afterwards.
        RxUtils.unsubscribe(request);
        dismiss();
    }

    /**
     * Reloads the user from the server and hands the updated session user to the listener (e.g. after a
     * recharge from the account screen).
     */
    public static void show(Activity activity, OnPayResultListener listener) {
        // The returned Subscription is not kept, so this request cannot be cancelled and the
        // listener runs whenever a full response arrives.
        fetchUser(listener);
    }

    private static Subscription fetchUser(OnPayResultListener listener) {
        return ServiceLocator.getOtherService().getUserInfo()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResponse(Messages.USER_OBJ response, int code) {
                        if (response != null && response.data != null && response.data.result != null) {
                            UserInfo user = response.data.result;
                            // userType, user_id and credential are taken from the current session
                            // user rather than the response before the session is replaced.
                            user.userType = UserSession.getUser().userType;
                            user.user_id = UserSession.getUser().user_id;
                            user.credential = UserSession.getUser().credential;
                            UserSession.updateUser(user);
                            // Runs only when response, data and result are all non-null. Any other
                            // response leaves the session unchanged and the listener is never
                            // called.
                            listener.onPayResult(user);
                        }
                    }
                });
    }
}
