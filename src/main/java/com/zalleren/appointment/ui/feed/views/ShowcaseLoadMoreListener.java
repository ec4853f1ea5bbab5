/*
 * Load-more hook for the user showcase. Each request from the adapter calls
 * UserShowcaseFragment.onLoadMore on the captured fragment, and the listener keeps no state of its
 * own.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class ShowcaseLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final UserShowcaseFragment fragment;

    private ShowcaseLoadMoreListener(UserShowcaseFragment userShowcaseFragment) {
        this.fragment = userShowcaseFragment;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener create(UserShowcaseFragment userShowcaseFragment) {
        return new ShowcaseLoadMoreListener(userShowcaseFragment);
    }

    @Override
    public void onLoadMoreRequested() {
        UserShowcaseFragment.onLoadMore(this.fragment);
    }
}
