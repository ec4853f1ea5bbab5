/*
 * Dismiss listener holding one PublishContract.Presenter. Each time the dialog it is attached to
 * closes, the presenter's onDialogAction receives that dialog.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

import com.zalleren.appointment.ui.usercenter.contract.PublishContract;

final class UserCenterDismissListener implements DialogInterface.OnDismissListener {
    private final PublishContract.Presenter presenter;

    private UserCenterDismissListener(PublishContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public static DialogInterface.OnDismissListener create(PublishContract.Presenter presenter) {
        return new UserCenterDismissListener(presenter);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A cancel also ends in a dismiss, so cancels reach this call as well.
        this.presenter.onDialogAction(dialogInterface);
    }
}
