/*
 * Shared callback that starts a MediaPlayer as soon as asynchronous preparation finishes;
 * AudioPlayer sets it for clips streamed from the network.
 */
package com.zalleren.appointment.ui.widgets.a;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    private static final PreparedListener INSTANCE = new PreparedListener();

    private PreparedListener() {
    }

    public static MediaPlayer.OnPreparedListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
