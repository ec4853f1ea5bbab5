/*
 * Adapts an Rx Action1 to BindMobileActivity.doneSetPwd, casting each emitted value to Void so
 * that a stream can report completion to the activity.
 */
package com.zalleren.appointment.authentication.view;

final class BindMobileCompleteAction implements rx.functions.Action1 {
  private final BindMobileActivity activity;

  private BindMobileCompleteAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(BindMobileActivity activity) {
    return new BindMobileCompleteAction(activity);
  }

  @Override
  public void call(Object nil) {
    activity.doneSetPwd((Void) nil);
  }
}
