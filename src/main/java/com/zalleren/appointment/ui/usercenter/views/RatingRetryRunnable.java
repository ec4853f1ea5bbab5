package com.zalleren.appointment.ui.usercenter.views;

/**
 * Runnable that calls RatingActivity.access$6100 with the captured activity when run.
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
    RatingActivity.access$6100(activity);
  }
}
