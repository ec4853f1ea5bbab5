/*
 * A stateless shared error handler that prints a Throwable's stack trace. The publish presenter
 * uses it for its photo-path mapping stream.
 */
package com.zalleren.appointment.ui.publish.presenter;

import rx.functions.Action1;

final class ErrorPrintAction implements Action1 {
    private static final ErrorPrintAction instance = new ErrorPrintAction();

    private ErrorPrintAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
