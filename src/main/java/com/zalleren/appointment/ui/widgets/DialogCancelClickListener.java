/*
 * Wraps the cancel action of a two-button dialog. The caller's listener, when not null, runs first
 * with the clicked view, and then the dialog is dismissed in either case. Callers therefore never
 * need to close the dialog themselves, and they can pass null for a plain close.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Dialog;
import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final Dialog dialog;

    private DialogCancelClickListener(View.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(View.OnClickListener listener, Dialog dialog) {
        return new DialogCancelClickListener(listener, dialog);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
