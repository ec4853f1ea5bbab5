/*
 * Defers a page append until it runs: it adds the captured list to the MyInviteActivity adapter
 * and only then calls loadMoreComplete, so loading is reported done after the new rows are already
 * in the adapter.
 */
package com.zalleren.appointment.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that appends the captured list to the activity's list when run.
 */
final class MyInviteRefreshRunnable implements Runnable {
  private final MyInviteActivity activity;

  private final List list;

  private MyInviteRefreshRunnable(MyInviteActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  public static Runnable create(MyInviteActivity activity, List list) {
    return new MyInviteRefreshRunnable(activity, list);
  }

  @Override
  public void run() {
    activity.adapter.addData(list);
    activity.adapter.loadMoreComplete();
  }
}
