/*
 * Stateless Rx Action1 that prints the stack trace of every Throwable passed in, exposed as a
 * single shared eager instance.
 */
package com.zalleren.appointment.authentication.view;

final class ThrowableTraceAction implements rx.functions.Action1 {
  private static final ThrowableTraceAction instance = new ThrowableTraceAction();

  private ThrowableTraceAction() {
  }

  public static rx.functions.Action1 getInstance() {
    return instance;
  }

  @Override
  public void call(Object e) {
    ((Throwable) e).printStackTrace();
  }
}
