/*
 * Declares the registration contract: View2 shows an error with a status, or a success carrying
 * phone number, vCode, nickname and gender. Presenter, a Callback over View2, takes submission, a
 * RegisterInfo request, toasts, a success flag and cancellation.
 */
package com.zalleren.appointment.authentication.contract;

import com.zalleren.appointment.model.entity.RegisterInfo;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface RegisterContract {

    interface View2 extends Refreshable {
        void showRegisterError(String error, int status);

        void showRegisterSuccess(String phoneNo, String vCode, String nickname, int gender);
    }

    interface Presenter extends Callback<View2> {
        void submitRegister();

        void onRegisterInfo(RegisterInfo reqInfo);

        void showToastWithDuration(String message, int duration);

        void onRegisterStatus(boolean success);

        void onRegisterCancel();

    }

}
