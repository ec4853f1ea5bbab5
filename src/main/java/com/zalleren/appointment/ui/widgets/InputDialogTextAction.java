/*
 * Shared stateless Rx callback that casts each emitted item to CharSequence and hands it to the
 * static InputDialog.updateText; an item of any other type throws ClassCastException.
 */
package com.zalleren.appointment.ui.widgets;

final class InputDialogTextAction implements rx.functions.Action1 {
    private static final InputDialogTextAction INSTANCE = new InputDialogTextAction();

    private InputDialogTextAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        InputDialog.updateText((CharSequence) o);
    }
}
