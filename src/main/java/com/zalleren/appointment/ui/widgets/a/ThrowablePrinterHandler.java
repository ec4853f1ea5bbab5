/*
 * Single shared error callback for the recording timer subscription: it casts the failure to
 * Throwable and prints its stack trace, so polling errors are logged but not recovered.
 */
package com.zalleren.appointment.ui.widgets.a;

final class ThrowablePrinterHandler implements rx.functions.Action1 {
    private static final ThrowablePrinterHandler INSTANCE = new ThrowablePrinterHandler();

    private ThrowablePrinterHandler() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
