/*
 * Calls InputDialog.handleLayout with the bound dialog each time the view tree it is registered
 * with finishes a global layout pass; instances come only from create.
 */
package com.zalleren.appointment.ui.widgets;

import android.view.ViewTreeObserver;

final class InputDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final InputDialog dialog;

    private InputDialogLayoutListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(InputDialog dialog) {
        return new InputDialogLayoutListener(dialog);
    }

    @Override
    public void onGlobalLayout() {
        InputDialog.handleLayout(dialog);
    }
}
