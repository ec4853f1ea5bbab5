package com.zalleren.appointment.authentication.view;

final class RegisterTimeFunc implements e.c.e_2 {
  private final RegisterActivity activity;

  private RegisterTimeFunc(RegisterActivity activity) {
    this.activity = activity;
  }

  public static e.c.e_2 create(RegisterActivity activity) {
    return new RegisterTimeFunc(activity);
  }

  @Override
  public Object a(Object t) {
    // The argument must be a Long, and countDown's result is returned unchanged.
    return activity.countDown((Long) t);
  }
}
