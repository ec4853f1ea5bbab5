/*
 * Lets AudioPlayer report an IOException to a static FollowFeedFragment method, with the fragment
 * this listener was made for. Each create call makes a new instance.
 */
package com.zalleren.appointment.ui.feed.views;

import java.io.IOException;

import com.zalleren.appointment.ui.widgets.a.AudioPlayer;

/**
 * Forwards AudioPlayer I/O errors to FollowFeedFragment.onAudioError for the owning fragment.
 */
final class IoErrorListener implements AudioPlayer.ErrorListener {

    private final FollowFeedFragment owner;

    private IoErrorListener(FollowFeedFragment owner) {
        this.owner = owner;
    }

    public static AudioPlayer.ErrorListener create(FollowFeedFragment owner) {
        return new IoErrorListener(owner);
    }

    @Override
    public void onError(IOException e) {
        FollowFeedFragment.onAudioError(owner, e);
    }
}
