package com.zalleren.appointment.ui.usercenter.views;

/**
 * Runnable that ends paging in the captured activity's list when run.
 */
final class OrderDetailRetryRunnable implements Runnable {
  private final OrderDetailActivity activity;

  private OrderDetailRetryRunnable(OrderDetailActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(OrderDetailActivity activity) {
    return new OrderDetailRetryRunnable(activity);
  }

  @Override
  public void run() {
    activity.adapter.loadMoreEnd();
  }
}
