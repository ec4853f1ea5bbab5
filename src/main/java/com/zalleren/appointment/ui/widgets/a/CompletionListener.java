/*
 * Completion callback for AudioPlayer: when a clip finishes, it clears the player's playing flag
 * and stops the tap animation and rewinds it to its first frame. The next togglePlay on the same
 * path then starts the clip again instead of stopping it.
 */
package com.zalleren.appointment.ui.widgets.a;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final AudioPlayer player;

    private CompletionListener(AudioPlayer player) {
        this.player = player;
    }

    public static MediaPlayer.OnCompletionListener create(AudioPlayer player) {
        return new CompletionListener(player);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.playing = false;
        if (player.animation != null && player.animation.isRunning()) {
            player.animation.stop();
            player.animation.selectDrawable(0);
        }
    }
}
