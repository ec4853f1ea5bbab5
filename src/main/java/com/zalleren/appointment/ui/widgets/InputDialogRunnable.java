/*
 * Wraps InputDialog.runAction for the bound dialog as a Runnable, so it can be posted anywhere a
 * Runnable is accepted.
 */
package com.zalleren.appointment.ui.widgets;

final class InputDialogRunnable implements Runnable {
    private final InputDialog dialog;

    private InputDialogRunnable(InputDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(InputDialog dialog) {
        return new InputDialogRunnable(dialog);
    }

    @Override
    public void run() {
        InputDialog.runAction(dialog);
    }
}
