/*
 * Pairs the mobile-binding presenter, which sends a code to a number and verifies the typed code,
 * with its view, which shows toasts, a loading state and the sent and bound outcomes.
 */
package com.zalleren.appointment.ui.usercenter.contract;

import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface BindMobileContract {
    interface Presenter extends Refreshable {
        void verifyCode(String code);

        void sendCode(String mobile);
    }

    interface View2 extends Callback<Presenter> {
        void showToastWithDuration(String message, int duration);

        void setLoading(boolean loading);

        /**
         * 验证码发送成功
         */
        void onCodeSent();

        /**
         * 绑定手机号成功
         */
        void onBindSuccess();
    }
}
