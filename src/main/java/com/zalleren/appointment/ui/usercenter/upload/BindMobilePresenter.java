/*
 * Binds a phone number. sendCode asks the server to send a code, and verifyCode submits the code
 * the user typed. Both set the view to loading, cancel any request still held in the shared
 * CompositeSubscription, and turn the server's boolean result into a toast plus onCodeSent or
 * onBindSuccess. refresh cancels the request and drops the view, so it has to be the last call on
 * this presenter.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.BindMobileBody;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.usercenter.contract.BindMobileContract;

public class BindMobilePresenter implements BindMobileContract.Presenter {
    private final Context context;
    private BindMobileContract.View2 view;
    /**
     * Holds at most one request in flight. Each call clears it before adding a new one, so
     * starting sendCode cancels a pending verifyCode and the reverse.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions;

    public BindMobilePresenter(Context context, BindMobileContract.View2 view) {
        this.view = view;
        this.context = context;

        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        // The view receives the presenter during construction, after both fields are set.
        view.onResult(this);
    }

    @Override
    public void verifyCode(String code) {
        // An empty or null code stops here with a toast and sends no request.
        if (TextUtils.isEmpty(code)) {
            this.view.showToastWithDuration("请输入验证码", Toast.LENGTH_SHORT);
        } else {
            this.view.setLoading(true);

            BindMobileBody body = new BindMobileBody();
            body.code = code;

            // clear unsubscribes the previous request, so its callback no longer runs and only the
            // newest response updates the view.
            this.subscriptions.clear();
            rx.Subscription subscription = ServiceLocator.getOtherService().verifyMobile(body)
                    .compose(RxUtils.ioToMain()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResponse(Messages.BOOL_OBJ boolObj, int i) {
                            BindMobilePresenter.this.view.setLoading(false);
                            // Success needs the body, data and result all non-null, with result
                            // true. A false result shows the server message after a failure
                            // prefix.
                            if (boolObj != null && boolObj.data != null && boolObj.data.result != null) {
                                if (boolObj.data.result) {
                                    BindMobilePresenter.this.view.showToastWithDuration("验证成功", Toast.LENGTH_SHORT);
                                    BindMobilePresenter.this.view.onBindSuccess();
                                } else {
                                    BindMobilePresenter.this.view.showToastWithDuration("验证失败 " + boolObj.message, Toast.LENGTH_SHORT);
                                }
                            } else {
                                // A null body shows the server_error_msg resource. A body whose
                                // data or result is null shows its own message. Both cases use the
                                // long toast.
                                BindMobilePresenter.this.view.showToastWithDuration(boolObj == null ? BindMobilePresenter.this.context.getString(R.string.server_error_msg) : boolObj.message,
                                        Toast.LENGTH_LONG);
                            }
                        }
                    });
            this.subscriptions.add(subscription);
        }
    }

    @Override
    public void sendCode(String mobile) {
        // Unlike verifyCode, the number is not checked here, and an empty mobile is sent as is.
        this.view.setLoading(true);

        this.subscriptions.clear();
        rx.Subscription subscription = ServiceLocator.getOtherService().getMobileCode(mobile, false).compose(RxUtils.ioToMain())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ boolObj, int i) {
                        BindMobilePresenter.this.view.setLoading(false);
                        if (boolObj != null) {
                            // Only an explicit true counts as sent. False or a missing result
                            // shows the server's message as a short toast.
                            if (boolObj.data != null && boolObj.data.result != null && boolObj.data.result) {
                                BindMobilePresenter.this.view.showToastWithDuration("发送成功,请等待接收", Toast.LENGTH_SHORT);
                                BindMobilePresenter.this.view.onCodeSent();
                            } else {
                                BindMobilePresenter.this.view.showToastWithDuration(boolObj.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            BindMobilePresenter.this.view.showToastWithDuration(BindMobilePresenter.this.context.getString(R.string.server_error_msg), Toast.LENGTH_LONG);
                        }
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        this.subscriptions.clear();
        // The view is null from here on and both request methods dereference it, so the presenter
        // cannot be reused after refresh.
        this.view = null;
    }
}
