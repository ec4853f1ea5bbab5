/*
 * RxJava Action1 that casts each emitted value to CharSequence and hands it, with the captured
 * SkillActivity, to SkillActivity.handleTextChanged.
 */
package com.zalleren.appointment.ui.appoint.view;

final class SkillMessageCallback implements rx.functions.Action1 {
  private final SkillActivity activity;

  private SkillMessageCallback(SkillActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action1 create(SkillActivity activity) {
    return new SkillMessageCallback(activity);
  }

  public void call(Object value) {
    SkillActivity.handleTextChanged(this.activity, (CharSequence)value);
  }
}
