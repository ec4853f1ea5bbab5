/*
 * Routes a View click to MomentDetailActivity.access$7700 with the clicked view and the activity
 * held since create; it holds nothing else, so one instance can serve several views.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class ClickForwarder7700 implements View.OnClickListener {
  private final MomentDetailActivity controller;

  private ClickForwarder7700(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static View.OnClickListener create(MomentDetailActivity controller) {
    return new ClickForwarder7700(controller);
  }

  @Override
  public void onClick(View view) {
    MomentDetailActivity.access$7700(controller,view);
  }
}
