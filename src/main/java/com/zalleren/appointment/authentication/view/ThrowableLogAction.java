/*
 * Stateless Rx Action1 that prints the stack trace of each Throwable it receives, shared through
 * one eagerly created instance.
 */
package com.zalleren.appointment.authentication.view;

final class ThrowableLogAction implements rx.functions.Action1 {
  private static final ThrowableLogAction instance = new ThrowableLogAction();

  private ThrowableLogAction() {
  }

  public static rx.functions.Action1 getInstance() {
    return instance;
  }

  @Override
  public void call(Object e) {
    ((Throwable) e).printStackTrace();
  }
}
