/*
 * Plays one audio clip at a time from a relative path. It reads the cached file under
 * StoragePaths.appPath when that file exists and is non-empty, and otherwise streams from
 * ImageLoader.BASE_URL plus the same path. togglePlay is the entry point: it binds the
 * AnimationDrawable of the tapped view, then starts, restarts or stops playback depending on
 * whether the path matches the last one and whether playback is running. The playing flag and
 * animation are shared with CompletionListener, which clears them when a clip ends. After release
 * the MediaPlayer is null, and play creates a new one.
 */
package com.zalleren.appointment.ui.widgets.a;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.Logger;
import com.zalleren.appointment.bootstrap.AppApplication;
import com.zalleren.appointment.config.StoragePaths;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

    /**
     * Package-visible so CompletionListener can clear it. On the network path it is set true as
     * soon as preparation starts, before any audio is heard.
     */
    boolean playing;
    private String currentPath;
    private ErrorListener errorListener;
    AnimationDrawable animation;
    private MediaPlayer player = new MediaPlayer();

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private void play(String path) {
        currentPath = path;
        if (player == null) {
            player = new MediaPlayer();
        }

        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // reset returns the player to the idle state that setDataSource requires; without it, a
        // second play on the same player would throw IllegalStateException.
        player.reset();
        try {
            File file = new File(StoragePaths.appPath + path);
            if (!file.exists() || file.length() <= 0) {
                Logger.debug("AudioPlayer", "play from network");
                player.setDataSource(AppApplication.getAppContext(), Uri.parse(ImageLoader.BASE_URL + path));
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Network sources prepare asynchronously so the calling thread is not blocked, and
                // PreparedListener starts playback once preparation completes.
                player.prepareAsync();
                player.setOnPreparedListener(PreparedListener.getInstance());
            } else {
                Logger.debug("AudioPlayer", "play from cache");
                player.setDataSource(file.getAbsolutePath());
                // Cached files prepare synchronously and start at once.
                player.prepare();
                player.start();
            }
            player.setOnCompletionListener(CompletionListener.create(this));
            playing = true;

        } catch (IOException e) {
            e.printStackTrace();
            playing = false;
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }

    }

    private void stop() {
        playing = false;
        if (player != null && player.isPlaying()) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // reset() also cancels a prepareAsync() still in progress, so no prepared callback starts it.
        if (player != null) {
            player.reset();
        }
    }

    public void release() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
                playing = false;

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void togglePlay(String path, View view) {
        // An animation left running from a previously tapped view is stopped and rewound before
        // the new view's animation is bound.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation.selectDrawable(0);
        }

        if (view.getBackground() == null) {
            // The animation comes from the background if there is one, otherwise from the
            // ImageView's drawable. Either one must be an AnimationDrawable, or the cast throws
            // ClassCastException.
            animation = (AnimationDrawable) ((ImageView) view).getDrawable();
        } else {
            animation = (AnimationDrawable) view.getBackground();
        }

        // A different path stops whatever is playing and starts the new clip. The same path while
        // playing stops it and shows the first frame, and the same path while stopped replays it
        // from the start.
        if (!TextUtils.equals(path, currentPath)) {
            stop();
            animation.start();
            play(path);

        } else if (playing) {
            animation.selectDrawable(0);
            stop();
        } else {
            animation.start();
            play(path);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface ErrorListener {
        void onError(IOException e);
    }
}
