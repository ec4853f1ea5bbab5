package com.zalleren.appointment.ui.base;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Posted, so layout.autoRefresh() runs from the layout's message queue and not inside onViewCreated.
 */
final class PtrAutoRefreshAction implements Runnable {
  private final PtrFrameLayout layout;

  private PtrAutoRefreshAction(PtrFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrFrameLayout layout) {
    return new PtrAutoRefreshAction(layout);
  }

  public void run() {
    this.layout.autoRefresh();
  }
}
