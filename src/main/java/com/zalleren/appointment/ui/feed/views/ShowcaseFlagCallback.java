package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.bootstrap.UserSession;

final class ShowcaseFlagCallback implements UserSession.ResultCallback {
    private final ShowcaseOwner owner;

    private ShowcaseFlagCallback(ShowcaseOwner showcaseOwner) {
        this.owner = showcaseOwner;
    }

    public static UserSession.ResultCallback create(ShowcaseOwner showcaseOwner) {
        return new ShowcaseFlagCallback(showcaseOwner);
    }

    @Override
    public void onResult(Object obj) {
        // The result must be a Boolean or null. Other types throw ClassCastException, and null
        // reaches onFlagResult as null.
        ShowcaseOwner.onFlagResult(this.owner, (Boolean) obj);
    }
}
