/*
 * Binds a mobile number to the signed-in account in two steps: showError asks the server for a
 * verification code and, once it is sent, calls view.submit(); showAccount then sends the number
 * and code to bindMobile. Both requests share one CompositeSubscription, which is cleared before
 * each new request so only the latest call can report back. Each request switches the view's
 * loading state on before it starts and off in its callback. A successful bind writes the new
 * number into UserSession's user, and refresh cancels pending work and drops the view.
 */
package com.zalleren.appointment.authentication.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.contract.LoginContract;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.BindMobileBody;
import com.zalleren.appointment.model.entity.Messages;

import rx.Subscription;

public class BindMobilePresenter implements LoginContract.View2 {

    private LoginContract.Presenter view;
    private final Context context;
    /**
     * Holds the single in-flight request; clear() cancels it but leaves the composite usable for
     * the next add.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions;


    public BindMobilePresenter(Context context,
                              LoginContract.Presenter view) {
        this.view = view;
        this.context = context;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        // Hands this object to the view through onResult before any request can start.
        view.onResult(this);
    }
    @Override
    public void showAccount(final String mobile, String verCode) {
        // An empty number is checked before an empty code, so with both missing only the number
        // prompt shows and no request is made.
        if(TextUtils.isEmpty(mobile)){
            view.showToastWithDuration("请输入手机号",0);
        }else if(TextUtils.isEmpty(verCode)){
            view.showToastWithDuration("请输入验证码",0);
        }else{
            view.onLoginStatus(true);
            BindMobileBody bindMobileBody = new BindMobileBody();
            bindMobileBody.code = verCode;
            bindMobileBody.mobile = mobile;
            // Drops any earlier request so a late reply from it cannot toast or toggle loading
            // over this one.
            subscriptions.clear();
            Subscription s = ServiceLocator.getOtherService().bindMobile(bindMobileBody)
                    .compose(RxUtils.applyIoSchedulers())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ result, int error) {
                            view.onLoginStatus(false);
                            if (result != null && result.data != null && result.data.result != null) {
                                Boolean retult = result.data.result;
                                if(retult){
                                    view.showToastWithDuration("绑定成功", 0);
                                    // The session's current user is changed in place, then passed
                                    // to updateUser so the stored copy carries the new number.
                                    UserSession.getUser().mobile = mobile;
                                    UserSession.updateUser(UserSession.getUser());
                                    view.onForgotPassword();
                                }else {
                                    view.showToastWithDuration("绑定失败", 0);
                                }

                            } else {
                                // A non-null result without usable data shows the server's
                                // message; a null result falls back to the generic
                                // server_error_msg string.
                                view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 1);
                            }
                        }
                    });
            subscriptions.add(s);
        }

    }

    @Override
    public void showError(String mobile) {
        view.onLoginStatus(true);
        subscriptions.clear();
        Subscription s = ServiceLocator.getOtherService().getMobileCode(mobile, true)
                .compose(RxUtils.applyIoSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ result, int error) {
                        view.onLoginStatus(false);
                        if (result != null) {
                            if (result.data != null && result.data.result != null && result.data.result) {
                                view.showToastWithDuration("发送成功,请等待接收", 0);
                                view.submit();
                            } else {
                                String roastString = "发送失败";
                                // Unmatched codes keep the generic failure text; code 20004 gives
                                // the three-requests-per-day limit message and 20005 the
                                // number-already-used message.
                                switch (result.code){
                                    case 20004:
                                        roastString = "同一个手机号一天最多只能申请3次验证码哦";
                                        break;
                                    case 20005:
                                        roastString = "这个手机号已经被使用过啦";
                                        break;
                                }
                                view.showToastWithDuration(roastString,0);
                            }

                        } else {
                            view.showToastWithDuration(context.getString(R.string.server_error_msg), 1);
                        }
                    }
                });
        subscriptions.add(s);
    }

    @Override
    public void refresh() {
        subscriptions.clear();
        // The composite is cleared before the view is dropped, so pending requests whose callbacks
        // use the view are cancelled first.
        view = null;
    }
}
