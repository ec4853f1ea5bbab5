package com.zalleren.appointment.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that appends the captured list to the activity's list when run.
 */
final class RatingDataRunnable implements Runnable {
  private final RatingActivity activity;

  /**
   * Held as given and passed on unchanged.
   */
  private final List list;

  private RatingDataRunnable(RatingActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  public static Runnable create(RatingActivity activity, List list) {
    return new RatingDataRunnable(activity, list);
  }

  @Override
  public void run() {
    activity.adapter.addData(list);
    activity.adapter.loadMoreComplete();
  }
}
