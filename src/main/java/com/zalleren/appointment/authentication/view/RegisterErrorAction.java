/*
 * Shared, stateless Rx error handler that prints the stack trace of each Throwable it receives,
 * served by one eagerly built instance from getInstance.
 */
package com.zalleren.appointment.authentication.view;

final class RegisterErrorAction implements rx.functions.Action1 {
  private static final RegisterErrorAction instance = new RegisterErrorAction();

  private RegisterErrorAction() {
  }

  public static rx.functions.Action1 getInstance() {
    return instance;
  }

  @Override
  public void call(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }
}
