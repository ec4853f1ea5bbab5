/*
 * Adapts an AuthDialog.DialogCancelHandler to Android's OnCancelListener by forwarding each
 * cancelled dialog to it.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.content.DialogInterface;

import com.belnonor.ciyuanbi.authentication.dialog.AuthDialog;

final class CancelListener implements DialogInterface.OnCancelListener {

    private final AuthDialog.DialogCancelHandler callback;

    /**
     * Private, so instances are created only through create.
     */
    private CancelListener(AuthDialog.DialogCancelHandler callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnCancelListener create(AuthDialog.DialogCancelHandler callback) {
        return new CancelListener(callback);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.cancel(dialog);
    }

}
