package com.zalleren.appointment.ui.usercenter.views;

/**
 * Runnable that calls OrderDetailActivity.access$6200 with the captured activity when run.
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
    OrderDetailActivity.access$6200(activity);
  }
}
