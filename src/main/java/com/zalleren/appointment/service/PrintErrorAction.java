/*
 * A single shared, stateless error handler: it casts what it receives to Throwable and prints the
 * stack trace, and LocationService2 uses it as onError for its timer.
 */
package com.zalleren.appointment.service;

import rx.functions.Action1;

final class PrintErrorAction implements Action1 {
    private static final PrintErrorAction INSTANCE = new PrintErrorAction();

    private PrintErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        Throwable throwable = (Throwable) o;
        throwable.printStackTrace();
    }
}
