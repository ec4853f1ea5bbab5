/*
 * Lets the end of the showcase list be signalled later. create builds a new Runnable around the
 * fragment, and each run calls onLoadMoreEnd without checking the fragment's state.
 */
package com.zalleren.appointment.ui.feed.views;

/**
 * Defers UserShowcaseFragment.onLoadMoreEnd for the captured fragment until run() is invoked.
 */
final class ShowcaseStateRunnable implements Runnable {
    private final UserShowcaseFragment fragment;

    private ShowcaseStateRunnable(UserShowcaseFragment userShowcaseFragment) {
        this.fragment = userShowcaseFragment;
    }

    public static Runnable create(UserShowcaseFragment userShowcaseFragment) {
        return new ShowcaseStateRunnable(userShowcaseFragment);
    }

    @Override
    public void run() {
        UserShowcaseFragment.onLoadMoreEnd(this.fragment);
    }
}
