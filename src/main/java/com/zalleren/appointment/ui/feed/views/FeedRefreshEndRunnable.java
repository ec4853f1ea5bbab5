/*
 * Delays FeedFragment.endRefresh for the captured fragment until run is called, so ending a
 * refresh can wait in a queue behind other posted work.
 */
package com.zalleren.appointment.ui.feed.views;

final class FeedRefreshEndRunnable implements Runnable {
    private final FeedFragment fragment;

    private FeedRefreshEndRunnable(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static Runnable create(FeedFragment feedFragment) {
        return new FeedRefreshEndRunnable(feedFragment);
    }

    @Override
    public void run() {
        FeedFragment.endRefresh(this.fragment);
    }
}
