/*
 * Forwards a lifecycle handler's result, cast to Boolean, to FeedCallbackHost.handleBooleanResult
 * together with the host passed to create. Any non-Boolean result fails the cast.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.bootstrap.AppLifecycleHandler;

final class FeedBooleanCallback implements AppLifecycleHandler.ResultCallback {

    private final FeedCallbackHost owner;

    private FeedBooleanCallback(FeedCallbackHost owner) {
        this.owner = owner;
    }

    public static AppLifecycleHandler.ResultCallback create(FeedCallbackHost owner) {
        return new FeedBooleanCallback(owner);
    }

    @Override
    public void onResult(Object result) {
        FeedCallbackHost.handleBooleanResult(owner, (Boolean) result);
    }
}
