/*
 * Forwards a TextView editor action to InputDialog.handleEditorAction with the bound dialog, the
 * view, the action id and the key event. The boolean result is passed back unchanged and tells the
 * TextView whether the action was consumed.
 */
package com.zalleren.appointment.ui.widgets;

import android.view.KeyEvent;
import android.widget.TextView;

final class InputDialogEditorActionListener implements TextView.OnEditorActionListener {
    private final InputDialog dialog;

    private InputDialogEditorActionListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    public static TextView.OnEditorActionListener create(InputDialog dialog) {
        return new InputDialogEditorActionListener(dialog);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return InputDialog.handleEditorAction(dialog, v, actionId, event);
    }
}
