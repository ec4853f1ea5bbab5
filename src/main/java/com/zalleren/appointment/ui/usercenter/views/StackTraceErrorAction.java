/*
 * Stateless RxJava Action1 singleton that prints the stack trace of each emitted Throwable; a
 * value of any other type throws ClassCastException on the cast.
 */
package com.zalleren.appointment.ui.usercenter.views;

final class StackTraceErrorAction implements rx.functions.Action1 {
    private static final StackTraceErrorAction INSTANCE = new StackTraceErrorAction();

    private StackTraceErrorAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
