/*
 * Queueable step for UserShowcaseFragment. create wraps the fragment in a new Runnable on each
 * call. Despite the class name, running it reports a failed load-more, not a completed one.
 */
package com.zalleren.appointment.ui.feed.views;

/**
 * Defers UserShowcaseFragment.onLoadMoreFailed for the captured fragment until run() is invoked.
 */
final class ShowcaseLoadCompleteRunnable implements Runnable {
    private final UserShowcaseFragment fragment;

    private ShowcaseLoadCompleteRunnable(UserShowcaseFragment userShowcaseFragment) {
        this.fragment = userShowcaseFragment;
    }

    public static Runnable create(UserShowcaseFragment userShowcaseFragment) {
        return new ShowcaseLoadCompleteRunnable(userShowcaseFragment);
    }

    @Override
    public void run() {
        UserShowcaseFragment.onLoadMoreFailed(this.fragment);
    }
}
