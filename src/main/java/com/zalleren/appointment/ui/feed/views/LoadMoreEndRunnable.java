/*
 * AppointsNextPageCallback posts this when a page comes back empty. When run, it calls loadMoreEnd
 * to tell the ShowAdapter that load-more has reached the end.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.ui.feed.adapter.ShowAdapter;

final class LoadMoreEndRunnable implements Runnable {
    private final ShowAdapter adapter;

    private LoadMoreEndRunnable(ShowAdapter showAdapter) {
        this.adapter = showAdapter;
    }

    public static Runnable create(ShowAdapter showAdapter) {
        return new LoadMoreEndRunnable(showAdapter);
    }

    @Override
    public void run() {
        this.adapter.loadMoreEnd();
    }
}
