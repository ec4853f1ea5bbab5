package com.zalleren.appointment.ui.usercenter.views;

/**
 * Runnable that ends paging in the captured activity's list when run.
 */
final class RatingRetryRunnable implements Runnable {
  private final RatingActivity activity;

  private RatingRetryRunnable(RatingActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(RatingActivity activity) {
    return new RatingRetryRunnable(activity);
  }

  @Override
  public void run() {
    activity.adapter.loadMoreEnd();
  }
}
