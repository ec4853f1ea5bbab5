/*
 * Dismiss listener bound to a PublishContract.Presenter. Every dismissal of the dialog it is set
 * on, whatever closed it, is reported to that presenter's onDialogAction.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

import com.zalleren.appointment.ui.usercenter.contract.PublishContract;

final class UserCenterDialogDismissListener implements DialogInterface.OnDismissListener {
    private final PublishContract.Presenter presenter;

    private UserCenterDialogDismissListener(PublishContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public static DialogInterface.OnDismissListener create(PublishContract.Presenter presenter) {
        return new UserCenterDialogDismissListener(presenter);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dismissed dialog is passed along; this is the same call UserCenterDismissListener
        // makes.
        this.presenter.onDialogAction(dialogInterface);
    }
}
