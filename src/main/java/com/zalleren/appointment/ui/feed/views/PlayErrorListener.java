/*
 * Receives audio playback failures from the fragment's AudioPlayer and hands the IOException to
 * MomentFeedFragment.onAudioPlayError, which shows a short toast; the exception itself is not
 * inspected.
 */
package com.zalleren.appointment.ui.feed.views;

import java.io.IOException;

import com.zalleren.appointment.ui.widgets.a.AudioPlayer;

final class PlayErrorListener implements AudioPlayer.ErrorListener {
    private final MomentFeedFragment fragment;

    private PlayErrorListener(MomentFeedFragment fragment) {
        this.fragment = fragment;
    }

    public static AudioPlayer.ErrorListener create(MomentFeedFragment fragment) {
        return new PlayErrorListener(fragment);
    }

    @Override
    public void onError(IOException e) {
        MomentFeedFragment.onAudioPlayError(fragment, e);
    }
}
