/*
 * Receives IOException reports from AudioPlayer and passes each one, with the FeedFragment
 * captured at creation, to FeedFragment.onAudioError. Nothing is caught or changed on the way.
 */
package com.zalleren.appointment.ui.feed.views;

import java.io.IOException;

import com.zalleren.appointment.ui.widgets.a.AudioPlayer;

final class FeedErrorCallback implements AudioPlayer.ErrorListener {
    private final FeedFragment fragment;

    private FeedErrorCallback(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static AudioPlayer.ErrorListener create(FeedFragment feedFragment) {
        return new FeedErrorCallback(feedFragment);
    }

    @Override
    public void onError(IOException iOException) {
        FeedFragment.onAudioError(this.fragment, iOException);
    }
}
