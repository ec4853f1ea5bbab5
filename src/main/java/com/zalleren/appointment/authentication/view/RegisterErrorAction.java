package com.zalleren.appointment.authentication.view;

final class RegisterErrorAction implements e.c.b_2 {
  /**
   * Stateless, so one shared instance is reused. Arguments must be Throwables.
   */
  private static final RegisterErrorAction instance = new RegisterErrorAction();

  private RegisterErrorAction() {
  }

  public static e.c.b_2 getInstance() {
    return instance;
  }

  @Override
  public void call(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }
}
