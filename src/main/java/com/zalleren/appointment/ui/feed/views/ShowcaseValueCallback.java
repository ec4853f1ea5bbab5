package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.bootstrap.AppLifecycleHandler;

final class ShowcaseValueCallback implements AppLifecycleHandler.ResultCallback {
    private final ShowcaseOwner owner;

    private ShowcaseValueCallback(ShowcaseOwner showcaseOwner) {
        this.owner = showcaseOwner;
    }

    public static AppLifecycleHandler.ResultCallback create(ShowcaseOwner showcaseOwner) {
        return new ShowcaseValueCallback(showcaseOwner);
    }

    @Override
    public void onResult(Object obj) {
        // The result must be a Boolean or null. Any other type throws ClassCastException here,
        // before onValueResult runs.
        ShowcaseOwner.onValueResult(this.owner, (Boolean) obj);
    }
}
