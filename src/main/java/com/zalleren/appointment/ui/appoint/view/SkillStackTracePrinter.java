package com.zalleren.appointment.ui.appoint.view;

/**
 * Stateless singleton; any value passed in must be a Throwable, or the cast fails.
 */
final class SkillStackTracePrinter implements e.c.b_2 {
  private static final SkillStackTracePrinter INSTANCE = new SkillStackTracePrinter();

  private SkillStackTracePrinter() {
  }

  public static e.c.b_2 getInstance() {
    return INSTANCE;
  }

  public void call(Object error) {
    ((Throwable)error).printStackTrace();
  }
}
