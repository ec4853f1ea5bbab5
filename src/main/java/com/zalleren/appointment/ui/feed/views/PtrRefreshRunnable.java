package com.zalleren.appointment.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Calls the frame's autoRefresh() when run, on whichever thread runs it. Same body as PtrRefreshTask.
 */
final class PtrRefreshRunnable implements Runnable {

    private final PtrFrameLayout frame;

    private PtrRefreshRunnable(PtrFrameLayout frame) {
        this.frame = frame;
    }

    public static Runnable create(PtrFrameLayout frame) {
        return new PtrRefreshRunnable(frame);
    }

    @Override
    public void run() {
        frame.autoRefresh();
    }
}
