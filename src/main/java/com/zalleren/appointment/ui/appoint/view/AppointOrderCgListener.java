/*
 * Tab index listener that forwards each index selected in PagerTabs to
 * AppointOrderCgFragment.handleIndexSelected for the fragment it holds.
 */
package com.zalleren.appointment.ui.appoint.view;

import com.zalleren.appointment.ui.widgets.tabs.PagerTabs;

final class AppointOrderCgListener implements PagerTabs.IndexListener {
  private final AppointOrderCgFragment fragment;

  private AppointOrderCgListener(AppointOrderCgFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Factory; the constructor is private.
   */
  public static PagerTabs.IndexListener create(AppointOrderCgFragment fragment) {
    return new AppointOrderCgListener(fragment);
  }

  @Override
  public void onIndexSelected(int index) {
    AppointOrderCgFragment.handleIndexSelected(fragment, index);
  }
}
