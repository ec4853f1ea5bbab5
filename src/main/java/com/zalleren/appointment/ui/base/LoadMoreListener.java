/*
 * Adapter load-more hook for BaseFeedFragment: each request calls loadData(false), and
 * onViewCreated installs it only while loadMoreEnabled is true.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class LoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
  private final BaseFeedFragment fragment;

  private LoadMoreListener(BaseFeedFragment fragment) {
    this.fragment = fragment;
  }

  public static BaseQuickAdapter.RequestLoadMoreListener create(BaseFeedFragment fragment) {
    return new LoadMoreListener(fragment);
  }

  public void onLoadMoreRequested() {
    this.fragment.loadData(false);
  }
}
