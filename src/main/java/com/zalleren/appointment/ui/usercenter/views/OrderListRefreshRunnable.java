package com.zalleren.appointment.ui.usercenter.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runnable that holds only the layout, not an activity, and calls its autoRefresh() when run.
 */
final class OrderListRefreshRunnable implements Runnable {
  private final PtrFrameLayout layout;

  private OrderListRefreshRunnable(PtrFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrFrameLayout layout) {
    return new OrderListRefreshRunnable(layout);
  }

  @Override
  public void run() {
    layout.autoRefresh();
  }
}
