package com.zalleren.appointment.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Defers a call to autoRefresh() on the captured PtrFrameLayout until run(). Nothing else is done.
 */
final class ShowcaseRefreshRunnable implements Runnable {
    private final PtrFrameLayout layout;

    private ShowcaseRefreshRunnable(PtrFrameLayout ptrFrameLayout) {
        this.layout = ptrFrameLayout;
    }

    public static Runnable create(PtrFrameLayout ptrFrameLayout) {
        return new ShowcaseRefreshRunnable(ptrFrameLayout);
    }

    @Override
    public void run() {
        this.layout.autoRefresh();
    }
}
