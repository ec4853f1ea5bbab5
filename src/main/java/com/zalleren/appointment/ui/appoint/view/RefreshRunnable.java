package com.zalleren.appointment.ui.appoint.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Holds the layout so its call can be posted and run later.
 */
final class RefreshRunnable implements Runnable {
  private final PtrFrameLayout layout;

  private RefreshRunnable(PtrFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrFrameLayout layout) {
    return new RefreshRunnable(layout);
  }

  @Override
  public void run() {
    layout.autoRefresh();
  }
}
