package com.zalleren.appointment.authentication.view;

final class BindMobileTextAction implements e.c.b_2 {
  private final BindMobileActivity activity;

  private BindMobileTextAction(BindMobileActivity activity) {
    this.activity = activity;
  }

  public static e.c.b_2 create(BindMobileActivity activity) {
    return new BindMobileTextAction(activity);
  }

  @Override
  public void call(Object text) {
    // The argument must be a CharSequence, or the cast throws.
    activity.showValidationCode((CharSequence) text);
  }
}
