/*
 * Runnable wrapping one AppointOrderListFragment$4; running it calls
 * AppointOrderListFragment$4.access$5800 with that instance, and create is the only way to build
 * it.
 */
package com.zalleren.appointment.ui.appoint.view;

final class OrderListRetryAction implements Runnable {
  private final AppointOrderListFragment$4 fragment;

  private OrderListRetryAction(AppointOrderListFragment$4 fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(AppointOrderListFragment$4 fragment) {
    return new OrderListRetryAction(fragment);
  }

  public void run() {
    AppointOrderListFragment$4.access$5800(this.fragment);
  }
}
