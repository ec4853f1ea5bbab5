/*
 * One shared, stateless Action1 for error callbacks: the emitted value is cast to Throwable and
 * its stack trace is printed.
 */
package com.zalleren.appointment.ui.appoint.view;

final class StackTracePrinter implements rx.functions.Action1 {
  private static final StackTracePrinter INSTANCE = new StackTracePrinter();

  private StackTracePrinter() {
  }

  public static rx.functions.Action1 getInstance() {
    return INSTANCE;
  }

  public void call(Object error) {
    ((Throwable)error).printStackTrace();
  }
}
