/*
 * Maps each Long tick of an Rx stream through BindMobileActivity.countDown and returns that
 * result, so a non-Long input throws ClassCastException.
 */
package com.zalleren.appointment.authentication.view;

final class BindMobileTimeFunc implements rx.functions.Func1 {
  private final BindMobileActivity activity;

  private BindMobileTimeFunc(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Func1 create(BindMobileActivity activity) {
    return new BindMobileTimeFunc(activity);
  }

  @Override
  public Object call(Object t) {
    return activity.countDown((Long) t);
  }
}
