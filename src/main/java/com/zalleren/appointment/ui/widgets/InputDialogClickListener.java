/*
 * Turns a View click into a call to InputDialog.handleClick with the dialog bound at creation and
 * the clicked view; instances come only from create, because the constructor is private.
 */
package com.zalleren.appointment.ui.widgets;

import android.view.View;

final class InputDialogClickListener implements View.OnClickListener {
    private final InputDialog dialog;

    private InputDialogClickListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(InputDialog dialog) {
        return new InputDialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        InputDialog.handleClick(dialog, v);
    }
}
