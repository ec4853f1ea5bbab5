/*
 * Forwards View clicks to MomentDetailActivity.access$6900 with the activity given to create and
 * the clicked view; the private constructor leaves create as the only way in.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class ClickForwarder6900 implements View.OnClickListener {
  private final MomentDetailActivity controller;

  private ClickForwarder6900(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static View.OnClickListener create(MomentDetailActivity controller) {
    return new ClickForwarder6900(controller);
  }

  @Override
  public void onClick(View view) {
    MomentDetailActivity.access$6900(controller,view);
  }
}
