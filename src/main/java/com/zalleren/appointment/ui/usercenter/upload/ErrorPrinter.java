/*
 * Shared stateless RxJava error callback that casts whatever it receives to Throwable and prints
 * its stack trace.
 */
package com.zalleren.appointment.ui.usercenter.upload;

final class ErrorPrinter implements rx.functions.Action1 {
  private static final ErrorPrinter INSTANCE = new ErrorPrinter();

  private ErrorPrinter() {}

  public static rx.functions.Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(final Object e) {
    ((Throwable)e).printStackTrace();
  }
}
