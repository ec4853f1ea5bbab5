/*
 * Maps each Long tick of an Rx stream through RegisterActivity.countDown and returns whatever
 * countDown gives for that tick, so a non-Long input throws ClassCastException.
 */
package com.zalleren.appointment.authentication.view;

final class RegisterTimeFunc implements rx.functions.Func1 {
  private final RegisterActivity activity;

  private RegisterTimeFunc(RegisterActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Func1 create(RegisterActivity activity) {
    return new RegisterTimeFunc(activity);
  }

  @Override
  public Object call(Object t) {
    return activity.countDown((Long) t);
  }
}
