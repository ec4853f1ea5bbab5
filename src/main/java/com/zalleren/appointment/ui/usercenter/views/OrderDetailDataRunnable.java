/*
 * Carries one page of results into OrderDetailActivity when run: the list is appended to the
 * activity's adapter first, and only then is loadMoreComplete called, ending the pending load-more
 * request with the new rows already in place.
 */
package com.zalleren.appointment.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that appends the captured list to the activity's list when run.
 */
final class OrderDetailDataRunnable implements Runnable {
  private final OrderDetailActivity activity;

  private final List list;

  private OrderDetailDataRunnable(OrderDetailActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  public static Runnable create(OrderDetailActivity activity, List list) {
    return new OrderDetailDataRunnable(activity, list);
  }

  @Override
  public void run() {
    activity.adapter.addData(list);
    activity.adapter.loadMoreComplete();
  }
}
