package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

import com.zalleren.appointment.authentication.contract.AvatarContract;

/**
 * A cancel of the dialog is routed to cancelUpload on the view bound at creation, with the
 * cancelled dialog.
 */
final class AuthCancelListener implements DialogInterface.OnCancelListener {
    private final AvatarContract.View2 view;

    private AuthCancelListener(AvatarContract.View2 view2) {
        this.view = view2;
    }

    public static DialogInterface.OnCancelListener create(AvatarContract.View2 view2) {
        return new AuthCancelListener(view2);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.view.cancelUpload(dialogInterface);
    }
}
