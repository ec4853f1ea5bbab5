package com.zalleren.appointment.authentication.view;

final class ThrowableLogAction implements e.c.b_2 {
  /**
   * Stateless, so one shared instance serves every caller.
   */
  private static final ThrowableLogAction instance = new ThrowableLogAction();

  private ThrowableLogAction() {
  }

  public static e.c.b_2 getInstance() {
    return instance;
  }

  @Override
  public void call(Object e) {
    ((Throwable) e).printStackTrace();
  }
}
