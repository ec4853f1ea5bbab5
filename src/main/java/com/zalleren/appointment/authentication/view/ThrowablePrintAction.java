/*
 * Stateless Rx Action1 that prints each received Throwable's stack trace, handed out as a single
 * eagerly created shared instance.
 */
package com.zalleren.appointment.authentication.view;

final class ThrowablePrintAction implements rx.functions.Action1 {
  private static final ThrowablePrintAction instance = new ThrowablePrintAction();

  private ThrowablePrintAction() {
  }

  public static rx.functions.Action1 getInstance() {
    return instance;
  }

  @Override
  public void call(Object e) {
    ((Throwable) e).printStackTrace();
  }
}
