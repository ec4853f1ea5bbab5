/*
 * Single shared Rx error handler: the received item is cast to Throwable and its stack trace is
 * printed to standard error, and nothing is rethrown.
 */
package com.zalleren.appointment.ui.widgets;

final class ThrowablePrinterAction implements rx.functions.Action1 {
    private static final ThrowablePrinterAction INSTANCE = new ThrowablePrinterAction();

    private ThrowablePrinterAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
