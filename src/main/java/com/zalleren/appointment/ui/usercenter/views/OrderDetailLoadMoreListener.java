package com.zalleren.appointment.ui.usercenter.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

/**
 * Load-more listener that loads the next page of the captured activity on each request.
 */
final class OrderDetailLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
  private final OrderDetailActivity activity;

  private OrderDetailLoadMoreListener(OrderDetailActivity activity) {
    this.activity = activity;
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static BaseQuickAdapter.RequestLoadMoreListener create(OrderDetailActivity activity) {
    return new OrderDetailLoadMoreListener(activity);
  }

  @Override
  public void onLoadMoreRequested() {
    activity.loadData(false);
  }
}
