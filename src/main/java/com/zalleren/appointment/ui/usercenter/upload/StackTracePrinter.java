package com.zalleren.appointment.ui.usercenter.upload;

final class StackTracePrinter implements e.c.b_2 {
  private static final StackTracePrinter INSTANCE = new StackTracePrinter();

  private StackTracePrinter() {}

  public static e.c.b_2 getInstance() {
    return INSTANCE;
  }

  /**
   * Errors are only printed; nothing reaches the user or any state.
   */
  @Override public void call(final Object e) {
    ((Throwable)e).printStackTrace();
  }
}
