package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.bootstrap.UserSession;

final class ShowcaseFlagCallback implements UserSession.ResultCallback {
    private final UserShowcaseFragment owner;

    private ShowcaseFlagCallback(UserShowcaseFragment showcaseOwner) {
        this.owner = showcaseOwner;
    }

    public static UserSession.ResultCallback create(UserShowcaseFragment showcaseOwner) {
        return new ShowcaseFlagCallback(showcaseOwner);
    }

    @Override
    public void onResult(Object obj) {
        // The result must be a Boolean or null. Other types throw ClassCastException, and null
        // reaches onLoginChecked as null.
        UserShowcaseFragment.onLoginChecked(this.owner, (Boolean) obj);
    }
}
