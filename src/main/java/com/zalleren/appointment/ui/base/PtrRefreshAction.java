package com.zalleren.appointment.ui.base;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Makes the same layout.autoRefresh() call as PtrAutoRefreshAction, but is posted from initViews.
 */
final class PtrRefreshAction implements Runnable {
  private final PtrFrameLayout layout;

  private PtrRefreshAction(PtrFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrFrameLayout layout) {
    return new PtrRefreshAction(layout);
  }

  public void run() {
    this.layout.autoRefresh();
  }
}
