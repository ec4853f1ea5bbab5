/*
 * Carries a raw List to FeedFragment.setFeedData when run. The reference is stored as passed, so
 * any change made to the list before run is what the fragment sees.
 */
package com.zalleren.appointment.ui.feed.views;

import java.util.List;

final class FeedSetDataRunnable implements Runnable {
    private final FeedFragment fragment;
    private final List list;

    private FeedSetDataRunnable(FeedFragment feedFragment, List list) {
        this.fragment = feedFragment;
        this.list = list;
    }

    public static Runnable create(FeedFragment feedFragment, List list) {
        return new FeedSetDataRunnable(feedFragment, list);
    }

    @Override
    public void run() {
        FeedFragment.setFeedData(this.fragment, this.list);
    }
}
