/*
 * Wraps one LikeListActivity in a Runnable; each call to run invokes the static startUpdating with
 * that captured instance.
 */
package com.zalleren.appointment.ui.feed.views;

final class LikeListStartRunnable implements Runnable {
    private final LikeListActivity activity;

    private LikeListStartRunnable(LikeListActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LikeListActivity activity) {
        return new LikeListStartRunnable(activity);
    }

    @Override
    public void run() {
        LikeListActivity.startUpdating(activity);
    }
}
