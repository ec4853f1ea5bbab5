/*
 * Delays FeedFragment.loadFeed for the captured fragment until run is called, so a feed load can
 * be posted or scheduled instead of started at once.
 */
package com.zalleren.appointment.ui.feed.views;

final class FeedLoadRunnable implements Runnable {
    private final FeedFragment fragment;

    private FeedLoadRunnable(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static Runnable create(FeedFragment feedFragment) {
        return new FeedLoadRunnable(feedFragment);
    }

    @Override
    public void run() {
        FeedFragment.loadFeed(this.fragment);
    }
}
