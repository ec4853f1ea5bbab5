package com.zalleren.appointment.authentication.view;

final class BindMobileTimeFunc implements e.c.e_2 {
  private final BindMobileActivity activity;

  private BindMobileTimeFunc(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static e.c.e_2 create(BindMobileActivity activity) {
    return new BindMobileTimeFunc(activity);
  }

  @Override
  public Object a(Object t) {
    // The argument must be a Long, and countDown's result is returned unchanged.
    return activity.countDown((Long) t);
  }
}
