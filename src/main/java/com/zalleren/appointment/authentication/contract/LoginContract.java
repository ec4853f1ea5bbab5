/*
 * Declares the login contract: View2 shows an error or an account name and phone, and Presenter, a
 * Callback over View2, takes submit, toast, login-status and forgot-password calls.
 */
package com.zalleren.appointment.authentication.contract;

import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface LoginContract {

    interface View2 extends Refreshable {
        void showError(String message);

        void showAccount(String name, String phone);
    }

    interface Presenter extends Callback<View2> {
        void submit();

        void showToastWithDuration(String message, int duration);

        void onLoginStatus(boolean status);

        void onForgotPassword();

    }

}
