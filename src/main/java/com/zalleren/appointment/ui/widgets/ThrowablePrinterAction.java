package com.zalleren.appointment.ui.widgets;

/**
 * Stateless, shared error printer. Each value must be a Throwable or the cast throws.
 */
final class ThrowablePrinterAction implements e.c.b_2 {
    private static final ThrowablePrinterAction INSTANCE = new ThrowablePrinterAction();

    private ThrowablePrinterAction() {
    }

    public static e.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
