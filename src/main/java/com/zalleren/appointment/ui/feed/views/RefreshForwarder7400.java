/*
 * A Runnable that calls MomentDetailActivity.access$7400 with the activity supplied to create when
 * run; it keeps no state beyond that reference.
 */
package com.zalleren.appointment.ui.feed.views;

final class RefreshForwarder7400 implements Runnable {
  private final MomentDetailActivity controller;

  private RefreshForwarder7400(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static Runnable create(MomentDetailActivity controller) {
    return new RefreshForwarder7400(controller);
  }

  @Override
  public void run() {
    MomentDetailActivity.access$7400(controller);
  }
}
