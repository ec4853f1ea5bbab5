/*
 * Forwards each value emitted to this Rx Action1 into BindMobileActivity.showValidationCode,
 * casting it to CharSequence, so a value of another type throws ClassCastException.
 */
package com.zalleren.appointment.authentication.view;

final class BindMobileTextAction implements rx.functions.Action1 {
  private final BindMobileActivity activity;

  private BindMobileTextAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(BindMobileActivity activity) {
    return new BindMobileTextAction(activity);
  }

  @Override
  public void call(Object text) {
    activity.showValidationCode((CharSequence) text);
  }
}
