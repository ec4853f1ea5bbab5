/*
 * Forwards a session result, cast to Boolean, to FeedCallbackHost.handleToggleResult with the host
 * passed to create. Any non-Boolean result fails the cast.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.bootstrap.UserSession;

final class FeedToggleCallback implements UserSession.ResultCallback {

    private final FeedCallbackHost owner;

    private FeedToggleCallback(FeedCallbackHost owner) {
        this.owner = owner;
    }

    public static UserSession.ResultCallback create(FeedCallbackHost owner) {
        return new FeedToggleCallback(owner);
    }

    @Override
    public void onResult(Object result) {
        FeedCallbackHost.handleToggleResult(owner, (Boolean) result);
    }
}
