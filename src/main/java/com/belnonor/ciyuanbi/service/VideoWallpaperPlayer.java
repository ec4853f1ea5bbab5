/*
 * Plays one looping video file onto a surface that callers attach and detach. Setting a new path
 * tears down the old MediaPlayer and prepares a new one asynchronously. Playback starts only once
 * the player is prepared, a surface is present and it is not paused, and detaching the surface
 * pauses it. Volume is full only when neither the app mute flag nor the screen-off flag is set,
 * and a screen receiver registered with each player keeps that flag current.
 */
package com.belnonor.ciyuanbi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnonor.ciyuanbi.config.AppPrefs;
import com.zalleren.appointment.bootstrap.AppApplication;

/**
 * Video player to be used in LiveWallpaperService
 */
public class VideoWallpaperPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    private final Context context;
    private String videoPath;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private PlayerListener listener;
    /**
     * Set in onPrepared and cleared by release. Volume, start and pause calls are skipped while it
     * is false, since the MediaPlayer is not ready.
     */
    private boolean prepared;
    private boolean paused;
    // whether the audio is muted in app
    private boolean muteAudio;
    // whether the audio is muted according to screen on/off
    private boolean screenOff;

    /**
     * Screen off sets screenOff, and only USER_PRESENT clears it, not SCREEN_ON, so audio stays
     * silent until the device is unlocked.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    screenOff = true;
                    break;
                case Intent.ACTION_USER_PRESENT:
                    screenOff = false;
                    break;
            }
            updateVolume();
        }
    };

    public interface PlayerListener {
        void onPrepared2();

        void onError2();
    }

    public VideoWallpaperPlayer(Context context) {
        // This runs before context is set, which works because updateVolume does nothing while no
        // player exists.
        setMuteAudio(AppPrefs.isAudioMuted(context));
        this.context = context;
    }

    public VideoWallpaperPlayer(SurfaceView surfaceView) {
        this(surfaceView, null);
    }

    public VideoWallpaperPlayer(SurfaceView surfaceView, PlayerListener listener) {
        this(surfaceView.getContext());
        surfaceView.setZOrderMediaOverlay(true);
        // The view's surface lifecycle drives playback: creation resumes it and destruction pauses
        // it.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {
                setSurface(holder);
            }

            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // nothing;
            }

            @Override public void surfaceDestroyed(SurfaceHolder holder) {
                setSurface(null);
            }
        });
        this.listener = listener;
    }

    /**
     * Set video file path to be played
     */
    public void setVideoPath(String filePath) {
        // A null path or the current path is ignored, so repeating a path does not restart
        // playback.
        if (filePath != null && !filePath.equals(videoPath)) {
            this.videoPath = filePath;
            startPlayer();
        }
    }

    /**
     * Mute or unmute audio in app
     */
    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
        updateVolume();
    }

    /**
     * Call this function to mute or unmute audio according to the mute setting and screen state
     */
    private void updateVolume() {
        if (mediaPlayer != null && prepared) {
            if (!muteAudio && !screenOff) {
                mediaPlayer.setVolume(1f, 1f);
            } else {
                mediaPlayer.setVolume(0f, 0f);
            }
        }
    }

    /**
     * Mute or unmute audio according to current screen state
     */
    public void setScreenOff(boolean off) {
        screenOff = off;
        updateVolume();
    }

    @SuppressWarnings("all")
    private void startPlayer() {
        // The previous player and its receiver are released first, so at most one MediaPlayer is
        // alive at a time.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once, and onPrepared later sets prepared, applies the volume
            // and starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);

            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(screenReceiver, new IntentFilter(screenFilter));
        } catch (Exception e) {
            // On any failure mediaPlayer stays null, so later surface and volume calls do nothing
            // until a new path is set.
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    private void resume() {
        if (!paused && surfaceHolder != null && mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.start();
                mediaPlayer.setDisplay(surfaceHolder);
            } catch (Exception e) {
                // nothing;
            }
        }
    }

    private void pause() {
        // Pauses when paused is set or the surface is gone, but only a prepared player that is
        // currently playing.
        if ((paused || surfaceHolder == null) && mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.setDisplay(null);
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("all")
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            if (videoPath.startsWith("http")) {
                // The local copy lets the background task release the old player while mediaPlayer
                // is cleared right away below.
                final MediaPlayer player = mediaPlayer;
                AppApplication.THREAD_POOL.submit(new Runnable() {
                    @Override public void run() {
                        // 网络视频在线程池中释放
                        player.reset();
                        player.release();
                    }
                });
            } else {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            // Unregistering here pairs with the registration made in startPlayer.
            context.unregisterReceiver(screenReceiver);
        }
        prepared = false;
    }

    /**
     * Set surface to the player.
     * Note still set the surface to null for pause playing
     *
     * @param surfaceHolder the SurfaceHolder to the MediaPlayer. Set to null for pause playing
     */
    public void setSurface(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (surfaceHolder == null) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        release();
        if (listener != null) {
            listener.onError2();
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;

        updateVolume();
        if (listener != null) {
            listener.onPrepared2();
        }
        // resume starts playback only if a surface is already attached, otherwise a later
        // setSurface call starts it.
        resume();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }
}
