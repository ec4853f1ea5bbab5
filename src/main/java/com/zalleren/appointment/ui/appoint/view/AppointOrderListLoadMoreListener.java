/*
 * Load-more hook for the list adapter: when the adapter requests more rows, it calls
 * AppointOrderListFragment.handleLoadMore with the held fragment.
 */
package com.zalleren.appointment.ui.appoint.view;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class AppointOrderListLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
  private final AppointOrderListFragment fragment;

  private AppointOrderListLoadMoreListener(AppointOrderListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Factory; the constructor is private.
   */
  public static BaseQuickAdapter.RequestLoadMoreListener create(AppointOrderListFragment fragment) {
    return new AppointOrderListLoadMoreListener(fragment);
  }

  @Override
  public void onLoadMoreRequested() {
    AppointOrderListFragment.handleLoadMore(fragment);
  }
}
