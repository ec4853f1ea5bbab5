/*
 * Wraps one LikeListActivity in a Runnable; each call to run invokes the static stopUpdating with
 * that captured instance.
 */
package com.zalleren.appointment.ui.feed.views;

final class LikeListStopRunnable implements Runnable {
    private final LikeListActivity activity;

    private LikeListStopRunnable(LikeListActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LikeListActivity activity) {
        return new LikeListStopRunnable(activity);
    }

    @Override
    public void run() {
        LikeListActivity.stopUpdating(activity);
    }
}
