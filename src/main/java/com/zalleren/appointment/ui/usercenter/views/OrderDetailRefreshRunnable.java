package com.zalleren.appointment.ui.usercenter.views;

/**
 * Runnable that marks the captured activity's page load as failed when run.
 */
final class OrderDetailRefreshRunnable implements Runnable {
  private final OrderDetailActivity activity;

  private OrderDetailRefreshRunnable(OrderDetailActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(OrderDetailActivity activity) {
    return new OrderDetailRefreshRunnable(activity);
  }

  @Override
  public void run() {
    activity.adapter.loadMoreFail();
  }
}
