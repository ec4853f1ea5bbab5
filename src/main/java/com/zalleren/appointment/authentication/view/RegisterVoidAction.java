/*
 * Forwards each emitted value, cast to Void, to RegisterActivity.finishTask, so a value of any
 * other non-null type throws ClassCastException before the activity is reached.
 */
package com.zalleren.appointment.authentication.view;

final class RegisterVoidAction implements rx.functions.Action1 {
  private final RegisterActivity activity;

  private RegisterVoidAction(RegisterActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(RegisterActivity activity) {
    return new RegisterVoidAction(activity);
  }

  @Override
  public void call(Object empty) {
    activity.finishTask((Void) empty);
  }
}
