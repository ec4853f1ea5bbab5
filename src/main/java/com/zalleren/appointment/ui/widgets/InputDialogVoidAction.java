/*
 * Rx callback that casts each item to Void and passes it, with the bound dialog, to
 * InputDialog.handleResult. A Void can only be null, so only the arrival of the event carries
 * meaning.
 */
package com.zalleren.appointment.ui.widgets;

final class InputDialogVoidAction implements rx.functions.Action1 {
    private final InputDialog dialog;

    private InputDialogVoidAction(InputDialog dialog) {
        this.dialog = dialog;
    }

    public static rx.functions.Action1 create(InputDialog dialog) {
        return new InputDialogVoidAction(dialog);
    }

    @Override
    public void call(Object o) {
        InputDialog.handleResult(dialog, (Void) o);
    }
}
