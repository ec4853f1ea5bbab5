/*
 * Routes AudioPlayer I/O failures to MomentDetailActivity.access$7000 along with the activity
 * given to create, so the player can report errors through its plain ErrorListener interface.
 */
package com.zalleren.appointment.ui.feed.views;

import java.io.IOException;

import com.zalleren.appointment.ui.widgets.a.AudioPlayer;

final class ErrorForwarder7000 implements AudioPlayer.ErrorListener {
  private final MomentDetailActivity controller;

  private ErrorForwarder7000(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static AudioPlayer.ErrorListener create(MomentDetailActivity controller) {
    return new ErrorForwarder7000(controller);
  }

  @Override
  public void onError(IOException exception) {
    MomentDetailActivity.access$7000(controller,exception);
  }
}
