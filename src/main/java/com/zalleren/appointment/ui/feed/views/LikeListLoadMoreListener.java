/*
 * Adapts the adapter's load-more callback to one LikeListActivity, so the static loadMore receives
 * the instance captured by create.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class LikeListLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final LikeListActivity activity;

    private LikeListLoadMoreListener(LikeListActivity activity) {
        this.activity = activity;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener create(LikeListActivity activity) {
        return new LikeListLoadMoreListener(activity);
    }

    @Override
    public void onLoadMoreRequested() {
        // The activity is passed in explicitly because loadMore is static and has no instance of
        // its own.
        LikeListActivity.loadMore(activity);
    }
}
