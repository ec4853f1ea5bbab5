/*
 * Turns the adapter's load-more request into MomentDetailActivity.access$7200 with the activity
 * captured at creation; it carries no other state, so one instance serves any number of requests.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class LoadMoreForwarder7200 implements BaseQuickAdapter.RequestLoadMoreListener {
  private final MomentDetailActivity controller;

  private LoadMoreForwarder7200(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static BaseQuickAdapter.RequestLoadMoreListener create(MomentDetailActivity controller) {
    return new LoadMoreForwarder7200(controller);
  }

  @Override
  public void onLoadMoreRequested() {
    MomentDetailActivity.access$7200(controller);
  }
}
