/*
 * Hook the adapter calls for more items. Each request calls FeedFragment.onLoadMore on the
 * captured fragment, and the listener keeps no paging state of its own.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class FeedLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final FeedFragment fragment;

    private FeedLoadMoreListener(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener create(FeedFragment feedFragment) {
        return new FeedLoadMoreListener(feedFragment);
    }

    @Override
    public void onLoadMoreRequested() {
        FeedFragment.onLoadMore(this.fragment);
    }
}
