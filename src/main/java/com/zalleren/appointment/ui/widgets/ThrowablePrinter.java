package com.zalleren.appointment.ui.widgets;

/**
 * Stateless, so one shared instance. Each value must be a Throwable or the cast throws.
 */
final class ThrowablePrinter implements e.c.b_2 {
    private static final ThrowablePrinter INSTANCE = new ThrowablePrinter();

    private ThrowablePrinter() {
    }

    public static e.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
