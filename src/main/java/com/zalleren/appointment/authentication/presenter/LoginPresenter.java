/*
 * Handles password login by phone number. showVerifyResult checks the inputs, hashes the password
 * and sends it to the login service, and the reply either stores the user in UserSession or shows
 * an error. A one-slot subscription array holds the current login request, so a new attempt,
 * refresh or onCodeSent can cancel it.
 */
package com.zalleren.appointment.authentication.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.caishi.astraealib.common.PasswordHasher;
import com.caishi.astraealib.common.Validator;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.contract.PhoneVerifyContract;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.ApiSubscriber;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.LoginInfo;
import com.zalleren.appointment.model.entity.Messages;

import rx.Subscription;

public class LoginPresenter implements PhoneVerifyContract.View2 {

    private Activity activity;
    private PhoneVerifyContract.Presenter view;
    /**
     * Slot 0 holds the latest login request; the array form lets RxUtils.unsubscribeAll cancel it
     * in one call.
     */
    private final Subscription[] loginSubscriptions;

    public LoginPresenter(Activity activity,
                          PhoneVerifyContract.Presenter view) {
        this.activity = activity;
        this.view = view;
        this.view.onResult(this);
        loginSubscriptions = new Subscription[1];
    }

    @Override
    public void refresh() {
        RxUtils.unsubscribeAll(loginSubscriptions);
    }

    @Override
    public void onCodeSent() {
        RxUtils.unsubscribeAll(loginSubscriptions);
    }

    @Override
    public void showVerifyResult(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            view.showToast("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            view.showToast("请输入密码");
        } else if (!Validator.isValidPassword(password)) {
            view.showToast(activity.getString(R.string.pwd_hint));
        } else {
            view.showProgress(true, "正在登录...");
            RxUtils.unsubscribe(loginSubscriptions[0]);//先取消上次的订阅
            // Only the hash of the password is sent with the request.
            loginSubscriptions[0] = ServiceLocator.getLoginService()
                    .login(new LoginInfo(account, PasswordHasher.hash(password)))
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new ApiSubscriber<Messages.LOGIN_USER_OBJ>() {
                        @Override
                        public void onResult(Messages.LOGIN_USER_OBJ result, int error) {
                            super.onResult(result, error);
                            if (result != null && result.data != null) {
                                // On success the user is stored with userType 1002 and with avatar
                                // and nickname cleared; progress is hidden only in the failure
                                // branch here.
                                result.data.userType = 1002;
                                result.data.avatar = null;
                                result.data.nickname = null;
                                UserSession.setUser(result.data);
                            } else {
                                view.showProgress(false, "");
                                view.showToast(result == null ? activity.getString(R.string.server_error_msg) : result.message);
                            }
                        }
                    });
        }
    }

}
