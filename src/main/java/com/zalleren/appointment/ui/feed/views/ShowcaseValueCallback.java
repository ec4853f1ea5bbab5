package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.bootstrap.AppLifecycleHandler;

final class ShowcaseValueCallback implements AppLifecycleHandler.ResultCallback {
    private final UserShowcaseFragment owner;

    private ShowcaseValueCallback(UserShowcaseFragment showcaseOwner) {
        this.owner = showcaseOwner;
    }

    public static AppLifecycleHandler.ResultCallback create(UserShowcaseFragment showcaseOwner) {
        return new ShowcaseValueCallback(showcaseOwner);
    }

    @Override
    public void onResult(Object obj) {
        // The result must be a Boolean or null. Any other type throws ClassCastException here,
        // before onDomainFetched runs.
        UserShowcaseFragment.onDomainFetched(this.owner, (Boolean) obj);
    }
}
