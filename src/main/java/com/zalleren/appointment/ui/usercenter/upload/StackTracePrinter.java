/*
 * Shared stateless RxJava error callback that behaves the same as ErrorPrinter: the received
 * object is cast to Throwable and its stack trace printed.
 */
package com.zalleren.appointment.ui.usercenter.upload;

final class StackTracePrinter implements rx.functions.Action1 {
  private static final StackTracePrinter INSTANCE = new StackTracePrinter();

  private StackTracePrinter() {}

  public static rx.functions.Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(final Object e) {
    ((Throwable)e).printStackTrace();
  }
}
