package com.zalleren.appointment.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Calls the frame's autoRefresh() when run. Same body as PtrRefreshRunnable.
 */
final class PtrRefreshTask implements Runnable {
    private final PtrFrameLayout frame;
    private PtrRefreshTask(PtrFrameLayout frame) {
        this.frame = frame;
    }

    public static Runnable create(PtrFrameLayout frame) {
        return new PtrRefreshTask(frame);
    }

    @Override
    public void run() {
        frame.autoRefresh();
    }
}
