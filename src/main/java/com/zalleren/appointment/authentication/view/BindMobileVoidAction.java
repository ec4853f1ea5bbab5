/*
 * Passes each emitted value, cast to Void, to BindMobileActivity.finishTask, and each instance
 * from create keeps its one activity referenced for as long as the instance lives.
 */
package com.zalleren.appointment.authentication.view;

final class BindMobileVoidAction implements rx.functions.Action1 {
  private final BindMobileActivity activity;

  private BindMobileVoidAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(BindMobileActivity activity) {
    return new BindMobileVoidAction(activity);
  }

  @Override
  public void call(Object empty) {
    activity.finishTask((Void) empty);
  }
}
