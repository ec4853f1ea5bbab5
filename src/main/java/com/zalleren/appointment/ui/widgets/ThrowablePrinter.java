/*
 * Single shared Rx error callback that casts the emitted item to Throwable and prints its stack
 * trace to standard error, with no other recovery.
 */
package com.zalleren.appointment.ui.widgets;

final class ThrowablePrinter implements rx.functions.Action1 {
    private static final ThrowablePrinter INSTANCE = new ThrowablePrinter();

    private ThrowablePrinter() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
