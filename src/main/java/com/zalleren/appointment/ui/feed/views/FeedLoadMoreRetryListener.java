/*
 * Load-more hook that calls FeedFragment.onLoadMoreRetry, not onLoadMore. The same request from
 * the adapter reaches a different handler depending on which listener is installed.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class FeedLoadMoreRetryListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final FeedFragment fragment;

    private FeedLoadMoreRetryListener(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener create(FeedFragment feedFragment) {
        return new FeedLoadMoreRetryListener(feedFragment);
    }

    @Override
    public void onLoadMoreRequested() {
        FeedFragment.onLoadMoreRetry(this.fragment);
    }
}
