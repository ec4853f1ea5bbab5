/*
 * Handles the end of a preview in AudioRecordButton: it notifies the play listener, releases the
 * finished MediaPlayer, clears the button's reference and playing flag, and restores the
 * tap-to-play hint. Clearing the reference matters because stopPlayback acts only on a non-null
 * player.
 */
package com.zalleren.appointment.ui.widgets.a;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final AudioRecordButton recordButton;

    private PlaybackCompletionListener(AudioRecordButton recordButton) {
        this.recordButton = recordButton;
    }

    public static MediaPlayer.OnCompletionListener create(AudioRecordButton recordButton) {
        return new PlaybackCompletionListener(recordButton);

    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (recordButton.playListener != null) {
            recordButton.playListener.onPlayStart();
        }
        player.release();
        recordButton.player = null;
        recordButton.playing = false;
        recordButton.setHintFor(4098);
    }
}
