/*
 * Packages an activity and a list into a Runnable; when run, it hands both to
 * MomentDetailActivity.access$7300, so the call can be posted and carried out later.
 */
package com.zalleren.appointment.ui.feed.views;

import java.util.List;

final class ListForwarder7300 implements Runnable {
  private final MomentDetailActivity controller;

  private final List list;

  private ListForwarder7300(MomentDetailActivity controller, List list) {
    this.controller = controller;
    // Holds the very reference passed to create.
    this.list = list;
  }

  public static Runnable create(MomentDetailActivity controller, List list) {
    return new ListForwarder7300(controller, list);
  }

  @Override
  public void run() {
    MomentDetailActivity.access$7300(controller,list);
  }
}
