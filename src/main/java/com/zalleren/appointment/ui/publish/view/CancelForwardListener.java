/*
 * Adapts a MomentPresenter into a dialog cancel listener: create wraps the presenter, and each
 * cancel event is passed straight to the presenter's onCancel with the same dialog.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.DialogInterface;

import com.zalleren.appointment.ui.publish.contract.MomentContract;

final class CancelForwardListener implements DialogInterface.OnCancelListener {

    private final MomentContract.MomentPresenter listener;

    private CancelForwardListener(MomentContract.MomentPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel(dialog);
    }

    public static DialogInterface.OnCancelListener create(MomentContract.MomentPresenter listener) {
        return new CancelForwardListener(listener);
    }
}
