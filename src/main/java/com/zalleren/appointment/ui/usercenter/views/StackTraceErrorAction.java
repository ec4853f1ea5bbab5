package com.zalleren.appointment.ui.usercenter.views;

/**
 * Stateless error handler that only prints the stack trace; nothing else reacts to the error.
 */
final class StackTraceErrorAction implements e.c.b_2 {
    private static final StackTraceErrorAction INSTANCE = new StackTraceErrorAction();

    private StackTraceErrorAction() {
    }

    public static e.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
