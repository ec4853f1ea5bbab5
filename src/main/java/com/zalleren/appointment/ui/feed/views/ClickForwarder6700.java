/*
 * Adapts a View click into a call to MomentDetailActivity.access$6700 with the stored activity and
 * the clicked view; instances come only from create, since the constructor is private.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class ClickForwarder6700 implements View.OnClickListener {
  private final MomentDetailActivity controller;

  private ClickForwarder6700(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static View.OnClickListener create(MomentDetailActivity controller) {
    return new ClickForwarder6700(controller);
  }

  @Override
  public void onClick(View view) {
    MomentDetailActivity.access$6700(controller,view);
  }
}
