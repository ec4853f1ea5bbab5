package com.zalleren.appointment.ui.appoint.view;

/**
 * Holds the AppointOrderListFragment$4 instance and calls its handleRetry when run.
 */
final class ListFragmentRunnable implements Runnable {
  private final AppointOrderListFragment$4 fragment;

  private ListFragmentRunnable(AppointOrderListFragment$4 fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(AppointOrderListFragment$4 fragment) {
    return new ListFragmentRunnable(fragment);
  }

  @Override
  public void run() {
    AppointOrderListFragment$4.handleRetry(fragment);
  }
}
