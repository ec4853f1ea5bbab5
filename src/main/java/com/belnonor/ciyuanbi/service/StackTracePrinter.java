/*
 * Single shared onError handler for Rx subscriptions that prints the throwable's stack trace, so
 * Rx does not raise an unhandled-error exception.
 */
package com.belnonor.ciyuanbi.service;

final class StackTracePrinter implements rx.functions.Action1 {
    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
