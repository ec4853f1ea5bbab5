package com.zalleren.appointment.ui.usercenter.views;

/**
 * Runnable that calls OrderDetailActivity.access$6300 with the captured activity when run.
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
    OrderDetailActivity.access$6300(activity);
  }
}
