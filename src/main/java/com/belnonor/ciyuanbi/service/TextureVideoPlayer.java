/*
 * Plays one looping video source with MediaPlayer into the Surface of a TextureView and keeps
 * playback in step with three conditions. Playback starts only when the player is prepared, a
 * surface exists and the user has not paused, and losing the surface or a user pause stops it.
 * Volume is zero while muted or while the screen is off, until the device is unlocked. Each
 * setDataSource with a new source releases the previous player, builds a new one and registers the
 * screen receiver, which release unregisters again.
 */
package com.belnonor.ciyuanbi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.belnonor.ciyuanbi.config.AppPrefs;
import com.zalleren.appointment.bootstrap.AppApplication;

public class TextureVideoPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private final Context context;
    private PlayerCallback callback;
    private MediaPlayer player;
    private String dataSource;
    private Surface surface;
    private boolean prepared;
    private boolean muted;
    private boolean screenOff;
    private boolean userPaused;

    /**
     * Screen off mutes, and screen on alone keeps it muted, since only ACTION_USER_PRESENT, sent
     * after unlock, clears screenOff.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    screenOff = true;
                    break;
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_USER_PRESENT:
                    screenOff = false;
                    break;
            }
            updateVolume();
        }
    };

    /**
     * Wraps a new Surface around each available SurfaceTexture and routes it and its destruction
     * through setSurface, so playback follows the view's surface lifecycle.
     */
    public TextureVideoPlayer(TextureView textureView, PlayerCallback callback) {
        this(textureView.getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TextureVideoPlayer.this.surface = new Surface(surface);
                setSurface(TextureVideoPlayer.this.surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSurface(null);
                // Returning false tells the view not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        this.callback = callback;
    }

    public void setDataSource(String dataSource) {
        // Null and the current source are ignored, so repeating the same URL keeps the running
        // player.
        if (dataSource != null && !dataSource.equals(this.dataSource)) {
            this.dataSource = dataSource;
            startPlayer();
        }
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    /**
     * Unpausing only resumes if a surface is attached and the player is prepared; otherwise
     * onPrepared or setSurface starts it later.
     */
    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
        if (userPaused) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        updateVolume();
    }

    /**
     * Does nothing before onPrepared; onPrepared calls it again, so mute and screen state set
     * earlier still take effect.
     */
    private void updateVolume() {
        if (player != null && prepared) {
            if (muted || screenOff) {
                player.setVolume(0, 0);
            } else {
                player.setVolume(1, 1);
            }
        }
    }

    private void startPlayer() {
        // Tears down any previous player and its receiver registration before a new one is
        // created.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(dataSource);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs asynchronously; playback begins from onPrepared, not here.
            player.prepareAsync();
            player.setLooping(true);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // This registration pairs with the unregisterReceiver in release, which only runs
            // while player is non-null.
            context.registerReceiver(screenReceiver, new IntentFilter(filter));
        } catch (Exception e) {
            // A failure before registration leaves no player, so release will not try to
            // unregister.
            player = null;
            e.printStackTrace();
        }
    }

    public TextureVideoPlayer(Context context) {
        // player is still null here, so setMuted only records the stored preference; the volume is
        // applied at onPrepared.
        setMuted(AppPrefs.isAudioMuted(context));
        this.context = context;
    }

    private void resumePlayback() {
        // All five conditions are required; for example, with a surface but prepared false,
        // nothing happens until onPrepared calls this again.
        if (!userPaused && surface != null && player != null && prepared && !player.isPlaying()) {
            try {
                player.start();
                player.setSurface(surface);
            } catch (Exception ignored) {
            }
        }
    }

    private void pausePlayback() {
        // Pauses only when the user paused or the surface is gone, so a call while both are fine
        // leaves playback running.
        if ((userPaused || surface == null) && player != null && prepared && player.isPlaying()) {
            try {
                player.setDisplay(null);
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw when the player is in an invalid state; that case is reported as
            // not playing.
            return player != null && player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void release() {
        // Listeners are cleared first so the discarded player can no longer call into this object.
        if (player != null) {
            player.setDisplay(null);
            player.setOnPreparedListener(null);
            player.setOnErrorListener(null);
            player.setOnVideoSizeChangedListener(null);
            // Sources starting with "http" are reset and released on the shared thread pool rather
            // than on the calling thread; others are released inline.
            if (dataSource.startsWith("http")) {
                final MediaPlayer toRelease = player;
                AppApplication.THREAD_POOL.submit(new Runnable() {
                    @Override
                    public void run() {
                        toRelease.reset();
                        toRelease.release();
                    }
                });
            } else {
                player.reset();
                player.release();
            }
            player = null;
            // Matches the registration made in startPlayer for this player.
            context.unregisterReceiver(screenReceiver);
        }
        // Cleared even with no player, so isPrepared reports false after any release.
        prepared = false;
    }

    public void setSurface(Surface surface) {
        // Stored first because resumePlayback and pausePlayback read the field.
        this.surface = surface;
        if (surface == null) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled; the player is already released before the
        // callback runs.
        release();
        if (callback != null) callback.onFailed();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before updateVolume, which is skipped unless prepared is true.
        prepared = true;
        updateVolume();
        if (callback != null) callback.onReady();
        resumePlayback();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Reports the outcome of preparing each data source: onReady after prepare, onFailed after a
     * player error.
     */
    public interface PlayerCallback {
        void onReady();

        void onFailed();
    }

}
