package com.zalleren.appointment.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Same body as FeedRefreshRunnable: run() only calls autoRefresh() on the captured layout.
 */
final class FeedRefreshDelayRunnable implements Runnable {
    private final PtrFrameLayout layout;

    private FeedRefreshDelayRunnable(PtrFrameLayout ptrFrameLayout) {
        this.layout = ptrFrameLayout;
    }

    public static Runnable create(PtrFrameLayout ptrFrameLayout) {
        return new FeedRefreshDelayRunnable(ptrFrameLayout);
    }

    @Override
    public void run() {
        this.layout.autoRefresh();
    }
}
