/*
 * Click listener that binds a SkillActivity and a text fixed at creation; each click passes both,
 * plus the clicked view, to SkillActivity.handleSubmitConfirm.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class SkillClickListener implements View.OnClickListener {
  private final SkillActivity activity;
  private final String text;

  private SkillClickListener(SkillActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static View.OnClickListener create(SkillActivity activity, String text) {
    return new SkillClickListener(activity, text);
  }

  public void onClick(View view) {
    SkillActivity.handleSubmitConfirm(this.activity, this.text, view);
  }
}
