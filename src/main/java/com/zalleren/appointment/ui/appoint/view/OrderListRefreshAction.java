/*
 * Runnable that, when run, hands its captured AppointOrderListFragment$4 to
 * AppointOrderListFragment$4.access$5300; create builds it so it can be posted or scheduled.
 */
package com.zalleren.appointment.ui.appoint.view;

final class OrderListRefreshAction implements Runnable {
  private final AppointOrderListFragment$4 fragment;

  private OrderListRefreshAction(AppointOrderListFragment$4 fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(AppointOrderListFragment$4 fragment) {
    return new OrderListRefreshAction(fragment);
  }

  public void run() {
    AppointOrderListFragment$4.access$5300(this.fragment);
  }
}
