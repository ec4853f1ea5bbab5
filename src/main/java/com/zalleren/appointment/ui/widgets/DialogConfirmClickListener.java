/*
 * Confirm-button handler for DialogHelper.showConfirmDialog. It runs the caller's listener when
 * one was given and then dismisses the dialog, so a null listener turns the button into a plain
 * close action.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Dialog;
import android.view.View;

final class DialogConfirmClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final Dialog dialog;

    private DialogConfirmClickListener(View.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(View.OnClickListener listener, Dialog dialog) {
        return new DialogConfirmClickListener(listener, dialog);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
