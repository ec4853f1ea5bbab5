package com.zalleren.appointment.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that passes the captured list to MyInviteActivity.access$6500 when run.
 */
final class MyInviteRefreshRunnable implements Runnable {
  private final MyInviteActivity activity;

  /**
   * Held as given and passed on unchanged.
   */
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
    MyInviteActivity.access$6500(activity, list);
  }
}
