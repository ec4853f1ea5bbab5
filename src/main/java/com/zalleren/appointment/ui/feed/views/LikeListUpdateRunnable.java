/*
 * Captures an activity and a list at creation, then on each run hands both to the static
 * LikeListActivity.updateList.
 */
package com.zalleren.appointment.ui.feed.views;

import java.util.List;

final class LikeListUpdateRunnable implements Runnable {
    private final LikeListActivity activity;
    /**
     * Held as a raw List, and this same reference is the one passed on when run is called.
     */
    private final List list;

    private LikeListUpdateRunnable(LikeListActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static Runnable create(LikeListActivity activity, List list) {
        return new LikeListUpdateRunnable(activity, list);
    }

    @Override
    public void run() {
        LikeListActivity.updateList(activity, list);
    }
}
