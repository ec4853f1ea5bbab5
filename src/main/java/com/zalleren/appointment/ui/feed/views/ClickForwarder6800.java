/*
 * Turns each View click into MomentDetailActivity.access$6800, passing along the activity captured
 * by create and the clicked view; the listener keeps no other state.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class ClickForwarder6800 implements View.OnClickListener {
  private final MomentDetailActivity controller;

  private ClickForwarder6800(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static View.OnClickListener create(MomentDetailActivity controller) {
    return new ClickForwarder6800(controller);
  }

  @Override
  public void onClick(View view) {
    MomentDetailActivity.access$6800(controller,view);
  }
}
