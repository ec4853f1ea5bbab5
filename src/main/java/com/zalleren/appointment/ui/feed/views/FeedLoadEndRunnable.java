/*
 * Delays FeedFragment.endLoadMore for the captured fragment until run is called, so it can be
 * posted to a view or handler queue.
 */
package com.zalleren.appointment.ui.feed.views;

final class FeedLoadEndRunnable implements Runnable {
    private final FeedFragment fragment;

    private FeedLoadEndRunnable(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static Runnable create(FeedFragment feedFragment) {
        return new FeedLoadEndRunnable(feedFragment);
    }

    @Override
    public void run() {
        FeedFragment.endLoadMore(this.fragment);
    }
}
