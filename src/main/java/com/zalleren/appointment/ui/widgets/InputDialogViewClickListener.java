/*
 * Turns a View click into a call to InputDialog.handleViewClick with the bound dialog and the
 * clicked view. This route is separate from InputDialogClickListener, which goes to handleClick.
 */
package com.zalleren.appointment.ui.widgets;

import android.view.View;

final class InputDialogViewClickListener implements View.OnClickListener {
    private final InputDialog dialog;

    private InputDialogViewClickListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(InputDialog dialog) {
        return new InputDialogViewClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        InputDialog.handleViewClick(dialog, view);
    }
}
