/*
 * Stateless RxJava error action shared through one static instance; each call casts the value to
 * Throwable and prints its stack trace.
 */
package com.zalleren.appointment.ui.appoint.view;

final class SkillStackTracePrinter implements rx.functions.Action1 {
  private static final SkillStackTracePrinter INSTANCE = new SkillStackTracePrinter();

  private SkillStackTracePrinter() {
  }

  public static rx.functions.Action1 getInstance() {
    return INSTANCE;
  }

  public void call(Object error) {
    ((Throwable)error).printStackTrace();
  }
}
