package com.zalleren.appointment.ui.feed.views;

/**
 * Runnable posted to the feed's RecyclerView after the notice header is added; when it runs, it
 * smooth-scrolls the list to position 0.
 */
final class ScrollToTopTask implements Runnable {
    private final MomentFeedFragment fragment;

    private ScrollToTopTask(MomentFeedFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(MomentFeedFragment fragment) {
        return new ScrollToTopTask(fragment);
    }

    @Override
    public void run() {
        MomentFeedFragment.scrollToTop(fragment);
    }
}
