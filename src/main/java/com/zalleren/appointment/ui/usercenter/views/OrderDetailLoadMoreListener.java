package com.zalleren.appointment.ui.usercenter.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

/**
 * Load-more listener that calls OrderDetailActivity.access$6100 for the captured activity on each
 * request.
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
    OrderDetailActivity.access$6100(activity);
  }
}
