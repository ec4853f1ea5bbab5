/*
 * Wraps a VideoPlayerView in a Runnable whose run calls its updateVideoLayout, so a layout refresh
 * can be handed to anything that runs Runnables.
 */
package com.zalleren.appointment.video;

final class ControllerTask implements Runnable {

  private final VideoPlayerView controller;

  private ControllerTask(VideoPlayerView controller) {
    this.controller = controller;
  }

  public static Runnable create(VideoPlayerView controller) {
    return new ControllerTask(controller);
  }

  @Override public void run() {
    controller.updateVideoLayout();
  }
}
