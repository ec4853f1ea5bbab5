/*
 * Declares the phone-verification contract: View2 gets a phone number with auth code and a
 * code-sent call, and Presenter, a Callback over View2, shows toasts and progress.
 */
package com.zalleren.appointment.authentication.contract;

import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface PhoneVerifyContract {

    interface View2 extends Refreshable {
        void showVerifyResult(String phoneNo, String authCode);

        void onCodeSent();
    }

    interface Presenter extends Callback<View2> {
        void showToast(String message);

        void showProgress(boolean visible, String message);
    }

}
