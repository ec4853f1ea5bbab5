/*
 * Plays one video inside a movable view and keeps its on-screen controls in step with a PlayState
 * machine stored in player.state. A host calls startPlayback with a PlayerCallbacks object, places
 * the root view with attachTo, and then passes the stream through onUrlReady, which makes
 * PlayerCore build and asynchronously prepare a MediaPlayer. Player events arrive in
 * PlayerListener, taps and seek-bar drags in ControlListener, and full-screen swipes in
 * GestureListener; all of them read and change the shared state, flags, surface and callback
 * fields. Start, pause and progress polling run on the thread that built the view, while seeks and
 * the final release are queued on a per-player HandlerThread. stopPlayback resets the player,
 * detaches the view and unregisters the network and call-state listeners.
 */
package com.zalleren.appointment.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caishi.astraealib.common.ConnectionChecker;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.TimeFormat;
import com.caishi.astraealib.common.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;

/**
 * 具有全屏功能的视频播放组件
 * 播放状态：{@link PlayState}
 */
public class VideoPlayerView implements ConnectionChecker.NetworkListener {

    /**
     * 播放状态。
     */
    protected enum PlayState {
        /**
         * Transitions seen in this file: reset gives INITIAL, startPlayback gives PREPARE, load
         * gives LOADING, onPrepared gives WAITING unless already LOADING, play gives PLAYING, a
         * start without player or surface gives PENDING, a pause during loading gives HOLDING,
         * completion gives REPLAY and an error gives FAILURE.
         */
        INITIAL, FAILURE, PREPARE, LOADING, WAITING, PLAYING, PENDING, HOLDING, PAUSED, REPLAY
    }

    /**
     * Single-bit values, so several can be held at once in flags and tested with a bitwise AND.
     */
    protected static final int FLAG_FULL_SCREEN = 1;
    protected static final int FLAG_TRACKING = 2;
    protected static final int FLAG_CONTROLS_SHOWN = 4;

    protected final View rootView;
    /**
     * Its SurfaceTexture becomes the surface field, which startPlayer needs before playback can
     * begin.
     */
    protected final DetachSafeTextureView videoView;
    protected final TextView elapsedText;
    protected final TextView durationText;
    protected final SeekBar seekBar;
    protected final View toolBar;
    protected final TextView startText;
    protected final ImageView playButton;
    protected final View backButton;
    protected final ImageView screenButton;
    protected final ProgressBar loadingView;
    /**
     * Gap between the start label's icon and its text, used only when the label has text.
     */
    protected final int iconPadding;
    protected final View videoMask;
    protected final SimpleDraweeView coverView;

    //音量的视图
    protected final View volumeContainer;
    protected final ProgressBar volumeBar;

    //快速进度控制的视图
    protected final View fastContainer;
    protected final ImageView fastIcon;
    protected final TextView fastTimeText;
    protected final ProgressBar fastProgressBar;

    protected final AudioManager audioManager;
    /**
     * Upper bound for setVolume and the max of volumeBar, read once for STREAM_MUSIC.
     */
    protected final int maxVolume;

    protected final TelephonyManager telephonyManager;
    /**
     * Owns the MediaPlayer, the current state, the video size and the duration for the current
     * session.
     */
    protected final PlayerCore player;

    /**
     * Used only to post ControllerTask after a full-screen change.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; startPlayer
     * leaves the state PENDING while it is null.
     */
    protected Surface surface;
    /**
     * The group the root view was last added to by attachTo, or null when the view is detached.
     */
    protected ViewGroup parentView;
    /**
     * showCover shows the cover only when this is non-empty.
     */
    protected String coverUrl;
    /**
     * Holds the FLAG_ bits; full screen is the bit most methods test.
     */
    protected int flags;
    /**
     * Set by startPlayback and cleared by stopPlayback, so it marks an active session; full-screen
     * changes and host notifications are skipped while it is null.
     */
    protected PlayerCallbacks callback;

    /**
     * Posted by scheduleHideControls; the state check means controls that are due to hide stay on
     * screen if playback was paused in the meantime.
     */
    protected Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (player.state == PlayState.PLAYING) {
                setControlsVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Registered in startPlayback and unregistered in stopPlayback, so an incoming ring pauses the
     * video only during a session.
     */
    protected PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                pausePlayer();
            }
        }
    };

    /**
     * Instance construction.
     */
    public VideoPlayerView(Context context) {
        // Read from the caller's context before it is replaced below, so the dimension resolves
        // against that context's resources.
        iconPadding = (int) context.getResources().getDimension(R.dimen.x20);
        // From here on the views and the audio and telephony services are bound to the application
        // context, not to the caller's context.
        context = context.getApplicationContext();
        // Inflated without a parent; attachTo later adds it to a group with the layout params the
        // caller supplies.
        rootView = LayoutInflater.from(context).inflate(R.layout.video_player_view, null);
        videoView = (DetachSafeTextureView) rootView.findViewById(R.id.video_view);
        elapsedText = (TextView) rootView.findViewById(R.id.video_elapsed);
        durationText = (TextView) rootView.findViewById(R.id.video_duration);
        seekBar = (SeekBar) rootView.findViewById(R.id.video_progress);
        startText = (TextView) rootView.findViewById(R.id.video_start);
        playButton = (ImageView) rootView.findViewById(R.id.video_btn_play);
        backButton = rootView.findViewById(R.id.video_back);
        screenButton = (ImageView) rootView.findViewById(R.id.button_screen);
        loadingView = (ProgressBar) rootView.findViewById(R.id.video_loading);
        toolBar = rootView.findViewById(R.id.video_tool_bar);
        videoMask = rootView.findViewById(R.id.video_view_mask);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.video_player_cover_view);

        // One listener instance receives the surface, click and seek-bar callbacks, so all user
        // actions go through one state switch.
        ControlListener listener = new ControlListener();
        videoView.setSurfaceTextureListener(listener);
        videoView.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
        startText.setOnClickListener(listener);
        playButton.setOnClickListener(listener);
        screenButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);

        //音量
        volumeContainer = rootView.findViewById(R.id.volume_container);
        volumeBar = (ProgressBar) volumeContainer.findViewById(R.id.audio_volume);
        //快速进度
        fastContainer = rootView.findViewById(R.id.video_fast_container);
        fastIcon = (ImageView) fastContainer.findViewById(R.id.video_fast_ward);
        fastTimeText = (TextView) fastContainer.findViewById(R.id.video_fast_time);
        fastProgressBar = (ProgressBar) fastContainer.findViewById(R.id.video_fast_progress);

        //控制view的初始化
        seekBar.setOnSeekBarChangeListener(listener);
        // The system audio service is used both to pause other music and to apply swipe volume
        // changes.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        //手势监听
        GestureListener gestureListener = new GestureListener();
        // In full screen this touch listener consumes the events while playing or paused, so taps
        // are handled by its ACTION_UP branch and not by the click listener.
        videoView.setOnTouchListener(gestureListener);
        rootView.setOnTouchListener(gestureListener);

        // Created last; the progress Handler inside PlayerCore binds to the looper of the thread
        // running this constructor.
        player = new PlayerCore(new PlayerListener());
    }

    //网络状态
    @Override
    public void onNetworkChanged(int netType) {
        // Without a session no change is passed on.
        if (callback == null) {
            return;
        }
        // The two type codes come from ConnectionChecker and are compared as given.
        if (netType == 103 || netType == 101) {
            // The host is told only while playback still needs data: playing with the buffer short
            // of the end, or still loading or preparing. With seek max 60000 and secondary
            // progress 30000 the host is told; with secondary 60000 it is not.
            if (player.state == PlayState.PLAYING && seekBar.getSecondaryProgress() < seekBar.getMax()
                    || player.state == PlayState.LOADING || player.state == PlayState.PREPARE) {
                callback.onNetworkChanged();
            }
        }
    }

    /**
     * Prepare the view for a new playback. {@link #onUrlReady} loads the content afterwards.
     */
    public void startPlayback(PlayerCallbacks callback, boolean detach) {
        // Other audio is paused first, and then stopPlayback(detach) clears any earlier session,
        // which also notifies the previous callback and passes detach on as doNotExitFullScreen.
        pauseSystemMusic();

        // Stop the current player anyway
        stopPlayback(detach);

        // Network and call-state listening starts here and stopPlayback removes both.
        ConnectionChecker.register(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        showLoadingState();

        // Set after stopPlayback, whose reset left INITIAL; onUrlReady loads only from PREPARE or
        // FAILURE.
        player.state = PlayState.PREPARE;
        // Assigned after stopPlayback, so the earlier teardown notified the old callback and not
        // this one.
        this.callback = callback;
    }

    /**
     * Load the content if the view is waiting for it (after {@link #startPlayback} or a failure).
     */
    public void onUrlReady(String coverUrl, String contentUrl) {
        // A second call while LOADING or PLAYING is ignored, so a repeated URL delivery does not
        // restart the stream; FAILURE is accepted so a failed load can be retried.
        if (player.state == PlayState.PREPARE || player.state == PlayState.FAILURE) {
            player.load(contentUrl);
        }
    }

    /**
     * Resume the playback depending on the current state.
     */
    public void resume() {
        // States that are already playing or still waiting on loading, a URL or a retry are left
        // alone.
        switch (player.state) {
            case PLAYING:
            case LOADING:
            case PREPARE:
            case FAILURE:
                break;
            // A pause that arrived during loading is undone by going back to LOADING or PREPARE.
            case HOLDING:
                resumePlayer();
                break;
            // WAITING, PENDING, PAUSED, REPLAY and INITIAL all go to startPlayer; with no
            // MediaPlayer that only records PENDING.
            default:
                startPlayer();
        }
    }

    /**
     * Pause the player unless it is already paused.
     */
    public void pauseIfPlaying() {
        // pausePlayer itself ignores REPLAY, FAILURE and INITIAL, so only PAUSED needs filtering
        // here.
        if (player.state != PlayState.PAUSED) {
            pausePlayer();
        }
    }

    /**
     * Stop the playback and leave full screen.
     */
    public void release() {
        // Passes false, so an active full-screen mode is exited as part of the stop.
        stopPlayback(false);
    }

    /**
     * Stop the playback and remove the view.
     */
    public void stopPlayback(boolean doNotExitFullScreen) {
        // Drops the MediaPlayer, queues its release on the action thread and sets the state back
        // to INITIAL.
        player.reset();
        // A null parent only removes the view from its current parent, without the surface detach
        // used for re-parenting.
        attachTo(null, -1, null);
        videoView.setVisibility(View.INVISIBLE);
        toolBar.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        videoMask.setVisibility(View.GONE);
        // The full-screen exit must happen before callback is cleared, because toggleFullScreen
        // does nothing without a callback.
        if (callback != null) {
            if (isFullScreen() && !doNotExitFullScreen) {
                // Exit full screen.
                toggleFullScreen();
            }
            // The host is told to show its own controls again when the session ends.
            callback.showControls();
            callback = null;
        }
        // Runs even when no session existed, so stop can be called repeatedly.
        ConnectionChecker.unregister(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Attach the root view to the specified view group, or remove from the previous parent.
     */
    public void attachTo(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
        // When moving the view to a new parent, videoView.detachSurface runs before removal; a
        // plain removal skips it.
        if (parentView != null) {
            if (parent != null) {
                videoView.detachSurface();
            }
            parentView.removeView(rootView);
        }
        if (parent != null) {
            // Index -1 follows ViewGroup.addView and appends the view at the end.
            parent.addView(rootView, index, layoutParams);
        }
        parentView = parent;
    }

    /**
     * @return True if full screen flag on.
     */
    public boolean isFullScreen() {
        return (flags & FLAG_FULL_SCREEN) != 0;
    }

    /**
     * Request to exit full screen.
     */
    public boolean exitFullScreen() {
        // Returns true only when full screen was on and a session could handle it, so the caller
        // can tell whether the request was consumed.
        boolean performed;
        if (isFullScreen() && callback != null) {
            toggleFullScreen();
            performed = true;
        } else {
            performed = false;
        }
        return performed;
    }

    /**
     * Return if player state active.
     */
    public boolean isPlayerActive() {
        // Counts PREPARE, LOADING and FAILURE as active, not only actual playback.
        return player.state != PlayState.INITIAL;
    }

    /**
     * Toggle full screen flag on/off.
     */
    public void toggleFullScreen() {
        // The flag flip and button icons are kept here, while the host performs the real layout
        // change through enterFullscreen or exitFullscreen.
        if (callback != null) {
            if (isFullScreen()) {
                backButton.setVisibility(View.INVISIBLE);
                flags &= ~FLAG_FULL_SCREEN;
                callback.exitFullscreen();
                screenButton.setImageResource(R.drawable.video_screen_maximum);
            } else {
                flags |= FLAG_FULL_SCREEN;
                backButton.setVisibility(View.VISIBLE);
                callback.enterFullscreen();
                screenButton.setImageResource(R.drawable.video_screen_restore);
                // Entering full screen starts the 4 s auto-hide window for the controls.
                scheduleHideControls();
            }
            // Posted rather than run inline, so ControllerTask runs after the host's enter or exit
            // call has returned.
            mainHandler.post(ControllerTask.create(this));
        }
    }

    /**
     * Request layout after the video dimensions changes, or full screen status changes.
     */
    protected void updateVideoLayout() {
        resizeVideoView();
        videoView.requestLayout();
    }

    /**
     * Resize the video view to fit the root view, keeping the video's aspect ratio.
     */
    protected void resizeVideoView() {
        // Layout is left unchanged while INITIAL; the size comes from the last onVideoSizeChanged,
        // which reset sets back to zero.
        if (isPlayerActive()) {
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

            int parentWidth = rootView.getWidth();
            int parentHeight = rootView.getHeight();

            // Height over width of the video frame, for example 720 / 1280 = 0.5625 for a 1280x720
            // stream.
            float heightRatio = (float) player.videoHeight / player.videoWidth;

            // Fits the width first: a 1080 px wide root and ratio 0.5625 give 1080x607.
            layoutParams.height = (int) (parentWidth * heightRatio);
            layoutParams.width = parentWidth;
            // 这种算法可以让fullscreen的状态下，视频居中显示
            if (layoutParams.height > parentHeight) {
                layoutParams.height = parentHeight;
                layoutParams.width = (int) (parentHeight / heightRatio);
            }
            Logger.d(getClass(), "resizeVideoView w: " + layoutParams.width);
            Logger.d(getClass(), "resizeVideoView h: " + layoutParams.height);

            videoView.setLayoutParams(layoutParams);
        }
    }

    // View states

    /**
     * Set the {@link #startText} label and icon. If text is 0, the label text is cleared.
     */
    protected void setStartLabel(int icon, int text) {
        // Padding goes to 0 with no text so a lone icon is not shifted.
        if (text == 0) {
            startText.setText(null);
            startText.setCompoundDrawablePadding(0);
        } else {
            startText.setText(text);
            startText.setCompoundDrawablePadding(iconPadding);
        }
        // The icon is set on the left side; an icon of 0 removes it.
        startText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * Set the {@link #startText} visibility, label and icon.
     */
    protected void setStartLabelVisible(int icon, int text, int visibility) {
        startText.setVisibility(visibility);
        setStartLabel(icon, text);
    }

    /**
     * Show the replay label with the given text.
     */
    protected void showReplayState(int text) {
        // Used by onError with a failure message, so a failed load shows the replay icon with that
        // text and hides the controls.
        loadingView.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        setControlsVisibility(View.INVISIBLE);
        setStartLabelVisible(R.drawable.video_state_replay, text, View.VISIBLE);
        playButton.setImageResource(R.drawable.video_state_play_small);
    }

    /**
     * Show the cover image and the loading indicator.
     */
    protected void showLoadingState() {
        // The start label is hidden and the small button shows the pause icon, because loading
        // counts as playing.
        showCover();
        loadingView.setVisibility(View.VISIBLE);
        setStartLabelVisible(R.drawable.video_state_pause, 0, View.INVISIBLE);
        playButton.setImageResource(R.drawable.video_state_pause_small);
    }

    /**
     * Toggle the visibility of the toolBar and start text label.
     */
    protected void toggleControls() {
        // Taps toggle controls only in these states; during loading, failure or replay they do
        // nothing.
        if (player.state == PlayState.PLAYING
                || player.state == PlayState.PAUSED
                || player.state == PlayState.PENDING) {

            // Showing controls also restarts the auto-hide timer; hiding them does not cancel it,
            // which only hides them again.
            if (toolBar.getVisibility() != View.VISIBLE) {
                setControlsVisibility(View.VISIBLE);
                scheduleHideControls();
            } else {
                setControlsVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 展示封面
     */
    public void showCover() {
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resume the paused player.
     */
    protected void resumePlayer() {
        // With a loaded player, going back to LOADING lets onPrepared or onSeekComplete start
        // playback later.
        if (player.mediaPlayer != null) {
            setStartLabelVisible(R.drawable.video_state_pause, 0, View.INVISIBLE);
            playButton.setImageResource(R.drawable.video_state_pause_small);
            loadingView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            player.state = PlayState.LOADING;
        } else if (callback != null) {
            callback.playIfAutoPlay();
            player.state = PlayState.PREPARE;
        }
    }

    /**
     * Start or resume the player.
     */
    protected void startPlayer() {
        // Playback starts only when both the player and the surface exist; otherwise PENDING is
        // stored and onSurfaceTextureAvailable retries.
        if (player.mediaPlayer != null) {
            if (surface != null) {
                pauseSystemMusic();
                // The surface is set on every start because onSurfaceTextureDestroyed clears it
                // from the player.
                player.mediaPlayer.setSurface(surface);
                // play sets PLAYING and starts the one-second progress polling.
                player.play();
                setStartLabelVisible(R.drawable.video_state_pause, 0, View.INVISIBLE);
                playButton.setImageResource(R.drawable.video_state_pause_small);
            } else {
                player.state = PlayState.PENDING;
            }

        } else {
            player.state = PlayState.PENDING;
        }
        // Keeps the screen on in every branch, including a PENDING start.
        rootView.setKeepScreenOn(true);
    }

    /**
     * Replay button is pressed.
     */
    protected void replay() {
        // Called from onClick after seeking to 0; startPlayer does not check for REPLAY, so it
        // restarts playback directly.
        if (callback != null) {
            startPlayer();
            videoMask.setVisibility(View.GONE);
            callback.onReplay();
        }
    }

    /**
     * Pause the player.
     */
    protected void pausePlayer() {
        switch (player.state) {
            case REPLAY:
            case FAILURE:
            case INITIAL:
                break;
            // A pause during loading or preparing is stored as HOLDING, so onPrepared will not
            // start playback and resumePlayer can undo it.
            case LOADING:
            case PREPARE:
                player.state = PlayState.HOLDING;
                setStartLabelVisible(R.drawable.video_state_play, 0, View.VISIBLE);
                playButton.setImageResource(R.drawable.video_state_play_small);
                loadingView.setVisibility(View.INVISIBLE);
                break;
            // PlayerCore.pause also stops progress polling, and the screen is then allowed to
            // sleep.
            case PLAYING:
                if (player.mediaPlayer != null) {
                    player.pause();
                    playButton.setImageResource(R.drawable.video_state_play_small);
                    setStartLabelVisible(R.drawable.video_state_play, 0, View.VISIBLE);
                    if ((flags & FLAG_CONTROLS_SHOWN) != 0) {
                        toolBar.setVisibility(View.VISIBLE);
                    }
                    rootView.setKeepScreenOn(false);
                }
                break;
            // Already paused, so this only brings the tool bar back if the controls-shown bit is
            // set.
            case PAUSED:
                if ((flags & FLAG_CONTROLS_SHOWN) != 0) {
                    toolBar.setVisibility(View.VISIBLE);
                    if (isFullScreen()) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // WAITING, PENDING and HOLDING have not started playing, so only the state and icons
            // change and the MediaPlayer is not touched.
            default:
                loadingView.setVisibility(View.INVISIBLE);
                player.state = PlayState.PAUSED;
                setStartLabel(R.drawable.video_state_play, 0);
                playButton.setImageResource(R.drawable.video_state_play_small);
                break;
        }
    }

    /**
     * Notify the host to request playing.
     */
    protected void requestPlay() {
        if (callback != null) {
            callback.playIfAutoPlay();
        }
    }

    /**
     * Show or hide controls.
     */
    protected void setControlsVisibility(int visibility) {
        // The back button follows the controls only in full screen; elsewhere toggleFullScreen
        // keeps it hidden.
        startText.setVisibility(visibility);
        toolBar.setVisibility(visibility);
        if (isFullScreen()) {
            backButton.setVisibility(visibility);
        }
    }

    /**
     * Schedule hide controls in 4s.
     */
    protected void scheduleHideControls() {
        // Remove the previous task.
        player.progressHandler.removeCallbacks(hideControlsTask);
        // Removing the previous task first means repeated calls restart the full 4 s window; the
        // task runs on player.progressHandler, so onCompletion's removeCallbacksAndMessages also
        // cancels it.
        if (seekBar.getVisibility() == View.VISIBLE) {
            player.progressHandler.postDelayed(hideControlsTask, 4000L);
        }
    }

    /**
     * 暂停系统音乐
     */
    protected void pauseSystemMusic() {
        // Only acts when other music is reported as active.
        Context context = rootView.getContext();
        //先判断是否有音乐在播放
        if (audioManager.isMusicActive()) {
            // A down and up media-pause key pair is sent as ordered broadcasts, the same form a
            // hardware pause button press takes.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_MEDIA_PAUSE);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(intent, null);

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_MEDIA_PAUSE);
            intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(intent, null);

            // A further broadcast carries a pause command for players that listen for this action.
            intent = new Intent()
                    .setAction("com.android.music.musicservicecommand")
                    .putExtra("command", "pause");
            context.sendBroadcast(intent);
            // Requesting focus with no listener on STREAM_MUSIC signals a focus loss to players
            // that track audio focus.
            audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 调整音量
     */
    protected void setVolume(int volume) {
        // Clamps into 0..maxVolume; with maxVolume 15 a request of 18 becomes 15 and -2 becomes 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }
        volumeBar.setProgress(volume);
        // Flags 0 change the stream volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 快速显示视频进度
     */
    protected void showFastProgress(int progress, boolean isForward) {
        fastContainer.setVisibility(View.VISIBLE);
        fastIcon.setImageResource(isForward ? R.drawable.video_fast_forward : R.drawable.video_fast_backward);
        // Clamped to 0..duration in ms; this clamped value, stored in fastProgressBar, is what
        // ACTION_UP seeks to.
        if (progress < 0) {
            progress = 0;
        } else if (progress > player.duration) {
            progress = player.duration;
        }
        fastProgressBar.setProgress(progress);
        // The resource formats the position and the total duration and is then parsed as HTML.
        String timeString = rootView.getResources().getString(R.string.fast_time_format,
                TimeFormat.format(progress),
                TimeFormat.format(player.duration)
        );
        // API 24 and later need the flags overload of Html.fromHtml; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fastTimeText.setText(Html.fromHtml(timeString));
        } else {
            fastTimeText.setText(Html.fromHtml(timeString, Html.FROM_HTML_MODE_LEGACY));
        }
    }

    /**
     * In full screen, turns a horizontal drag into a seek preview and a vertical drag into a
     * volume change, choosing the mode once the finger has moved far enough on one axis.
     */
    protected class GestureListener implements View.OnTouchListener {

        /**
         * Pixels of movement on the dominant axis needed before a mode is chosen.
         */
        final float moveThreshold = 40f;
        final int modeSeek = 1;
        final int modeVolume = 2;

        /**
         * Size of one x1 unit; volumeDistance is 400 of them, so a vertical swipe of that length
         * spans the whole volume range.
         */
        final float unit;            //控制灵敏度
        final float volumeDistance;  //滑动高度转变音量的height参数
        /**
         * A horizontal swipe of this length spans the whole video duration.
         */
        final float seekDistance;    //滑动进度的height参数

        /**
         * Position of the previous move event, used only to pick the forward or backward icon.
         */
        float lastX = 0f;            //x轴的位置
        float downX = 0f;
        float downY = 0f;

        int mode = 0;                //手势标识：0-未明，1-进度，2-音量
        int startProgress = 0;       //当前进度
        int startVolume = 0;         //当前音量

        protected GestureListener() {
            unit = rootView.getResources().getDimension(R.dimen.x1);
            volumeDistance = unit * 400f;
            seekDistance = rootView.getResources().getDimension(R.dimen.y1000);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            // Outside full screen, or when neither playing nor paused, false is returned so the
            // click listeners receive the events.
            if ((player.state == PlayState.PLAYING || player.state == PlayState.PAUSED)
                    && isFullScreen()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Every new touch starts with no mode, so each swipe chooses seek or
                        // volume afresh.
                        mode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (mode) {
                            case modeSeek:
                                float tempX = event.getX();
                                // Scales finger travel to milliseconds: with duration 120000 and
                                // seekDistance 1000 px, a 250 px move adds 30000 ms to
                                // startProgress.
                                int deltaProgress = (int) (
                                        (event.getX() - downX) * player.duration / seekDistance);
                                // The direction compares with the previous move, not the down
                                // point, so reversing mid-swipe flips the icon.
                                showFastProgress(startProgress + deltaProgress, tempX > lastX);
                                lastX = tempX;
                                break;
                            case modeVolume:
                                // Upward movement is positive; with maxVolume 15 and
                                // volumeDistance 400 px, a 100 px rise adds 3 (3.75 truncated).
                                float deltaVolumeY = downY - event.getY();
                                setVolume((int) (deltaVolumeY * maxVolume / volumeDistance) + startVolume);
                                break;
                            case 0:
                                // The larger of the two displacements decides the axis, and
                                // nothing is chosen until it passes moveThreshold.
                                float absX = Math.abs(event.getX() - downX);
                                float absY = Math.abs(downY - event.getY());

                                if (absX > absY) {
                                    if (absX > moveThreshold) {
                                        mode = modeSeek;
                                        // The seek preview starts from the seek bar's current
                                        // position.
                                        startProgress = seekBar.getProgress();
                                        fastContainer.setVisibility(View.VISIBLE);
                                        lastX = event.getX();
                                    }
                                } else {
                                    if (absY > moveThreshold) {
                                        mode = modeVolume;
                                        // Volume changes are relative to the stream volume at the
                                        // moment the mode is chosen.
                                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                        volumeContainer.setVisibility(View.VISIBLE);
                                    }
                                }

                                // A horizontal move of more than five units hides the controls
                                // even before a mode has been chosen.
                                if (toolBar.getVisibility() == View.VISIBLE && absX > unit * 5) {
                                    setControlsVisibility(View.INVISIBLE);
                                }
                                break;
                            default:
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        switch (mode) {
                            // Cases 1 and 2 are modeSeek and modeVolume.
                            case 1:
                                fastContainer.setVisibility(View.INVISIBLE);
                                // The previewed value becomes the seek target; seekTo may still
                                // pull it back from the very end.
                                startProgress = fastProgressBar.getProgress();
                                player.seekTo(startProgress);
                                seekBar.setProgress(startProgress);
                                elapsedText.setText(TimeFormat.format(startProgress));
                                break;
                            case 2:
                                volumeContainer.setVisibility(View.INVISIBLE);

                                break;
                            default:
                                // No mode means the finger stayed within the threshold, so the
                                // touch counts as a tap.
                                toggleControls();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture only hides its overlay; no seek is made.
                        switch (mode) {
                            case 1:
                                fastContainer.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                volumeContainer.setVisibility(View.INVISIBLE);
                                break;
                            default:
                        }
                        break;
                    default:
                }
                // Every event is consumed while the gesture conditions hold.
                ret = true;
            }

            return ret;
        }
    }

    /**
     * Listen the user's actions.
     */
    protected class ControlListener implements TextureView.SurfaceTextureListener, View.OnClickListener,
            SeekBar.OnSeekBarChangeListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Logger.d(getClass(), "onSurfaceTextureAvailable player state=" + player.state);
            // The new surface is kept for later starts, and a start that was left PENDING for lack
            // of a surface runs now.
            surface = new Surface(surfaceTexture);
            if (player.state == PlayState.PENDING) {
                startPlayer();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Logger.d(getClass(), "onSurfaceTextureDestroyed player state=" + player.state);
            // Returning true lets the view release the SurfaceTexture, so the player is detached
            // from it first.
            surface = null;
            if (player.mediaPlayer != null) {
                player.mediaPlayer.setSurface(null);
                // In REPLAY the player was already paused by onCompletion.
                if (player.state != PlayState.REPLAY) {
                    pausePlayer();
                }
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // User drags are only logged here; the seek happens when tracking stops.
            if (fromUser) {//由用户拖动导致的播放进度的改变。
                Logger.d(getClass(), "onProgressChanged progress=" + progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Polling stops so progress updates do not move the thumb while it is being dragged.
            flags |= FLAG_TRACKING;
            player.startProgressUpdates(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // No seek without a player or after completion; the tracking bit is cleared either
            // way.
            if (player.mediaPlayer != null && player.state != PlayState.REPLAY) {
                int progress = VideoPlayerView.this.seekBar.getProgress();
                Logger.d(getClass(), "onStopTrackingTouch progress=" + progress);
                // The spinner stays until onSeekComplete hides it, and onSeekComplete also
                // restarts polling when playing.
                loadingView.setVisibility(View.VISIBLE);
                startText.setVisibility(View.INVISIBLE);
                player.seekTo(progress);
                scheduleHideControls();
                elapsedText.setText(TimeFormat.format(progress));
            }
            flags &= ~FLAG_TRACKING;
        }

        @Override
        public void onClick(View v) {
            // The large start label and the small play button share one action chosen by the
            // state.
            if (v == startText || v == playButton) {
                if (callback != null) {
                    // The host hears of the click before the state switch, even when the offline
                    // branch returns early.
                    callback.onPlayClicked();
                }
                switch (player.state) {
                    // Seek to the start first, then replay restarts playback and tells the host.
                    case REPLAY:
                        player.seekTo(0);
                        videoView.setVisibility(View.VISIBLE);
                        replay();
                        break;
                    case PLAYING:
                        pausePlayer();
                        if (callback != null) {
                            callback.onPauseClick();
                        }
                        break;
                    case HOLDING:
                        resumePlayer();
                        break;
                    case PAUSED:
                    case WAITING:
                    case PENDING:
                        startPlayer();
                        if (callback != null) {
                            callback.onResumeClick();
                        }
                        break;
                    case FAILURE:
                    case INITIAL:
                        // A failed or idle session asks the host to start again only when
                        // connected; offline, a toast is shown and the return skips
                        // scheduleHideControls.
                        if (ConnectionChecker.isConnected()) {
                            showLoadingState();
                            requestPlay();
                        } else {
                            ToastUtil.show(rootView.getContext(), R.string.network_error_msg, Toast.LENGTH_LONG);
                            return;
                        }
                        break;
                    // Still waiting for the URL, so the host is asked again.
                    case PREPARE:
                        requestPlay();
                        break;
                    default:
                }
                scheduleHideControls();

            } else if (v == videoView || v == rootView) {
                toggleControls();
            } else {
                // Any other clicked view, that is the screen button or the back button, toggles
                // full screen.
                toggleFullScreen();
            }
        }
    }

    /**
     * Listen the player's states/events.
     */
    protected class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

        /**
         * Each callback logs and updates the seek bar, labels or state for the current session.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.d(getClass(), "onBufferingUpdate: " + percent);
            // Converts the buffered percentage into milliseconds: duration 200000 at 25% gives
            // 50000.
            seekBar.setSecondaryProgress(player.duration * percent / 100);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.d(getClass(), "onPrepared");
            // Duration is read once per load because reset sets it back to 0.
            if (player.duration == 0) {
                player.duration = mp.getDuration();
                seekBar.setMax(player.duration);
                //快速进度用
                fastProgressBar.setMax(player.duration);
            }
            videoView.setVisibility(View.VISIBLE);
            durationText.setText(TimeFormat.format(player.duration));
            loadingView.setVisibility(View.INVISIBLE);
            // Shows the starting position before any polling begins.
            updateProgress(mp.getCurrentPosition());

            // LOADING means no pause was requested, so playback starts; after a HOLDING pause the
            // state becomes WAITING and the next start or resume plays it.
            if (player.state == PlayState.LOADING) {
                startPlayer();
                coverView.setVisibility(View.INVISIBLE);
            } else {
                player.state = PlayState.WAITING;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d(getClass(), "onCompletion duration=" + player.duration);
            if (callback != null) {
                // The host is notified before the view switches to the replay layout.
                callback.onCompleted();
            }

            // Set before pausing, so onSurfaceTextureDestroyed and onStopTrackingTouch leave the
            // finished player alone.
            player.state = PlayState.REPLAY;
            // Paused on the MediaPlayer directly, bypassing PlayerCore.pause and its state change.
            mp.pause();
            videoMask.setVisibility(View.VISIBLE);
            // Clears all pending work on the progress handler, which stops polling and also drops
            // a pending auto-hide.
            player.progressHandler.removeCallbacksAndMessages(null);
            setStartLabelVisible(R.drawable.video_state_replay, R.string.video_replay, View.VISIBLE);
            playButton.setImageResource(R.drawable.video_state_replay);
            seekBar.setProgress(0);
            elapsedText.setText(TimeFormat.format(0L));
            toolBar.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);

            // Finished playback leaves full screen.
            if (isFullScreen() && callback != null) {
                toggleFullScreen();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Shows the replay icon with a failure message instead of the controls.
            showReplayState(R.string.video_failed);
            loadingView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            // reset sets INITIAL, so FAILURE must be assigned after it; onUrlReady and a tap both
            // accept FAILURE for a retry.
            player.reset();
            player.state = PlayState.FAILURE;
            // Returning true marks the error handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.d(getClass(), "onInfo what=" + what + "; extra=" + extra);
            boolean ret = false;
            // The start of buffering while offline is treated as a failure.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                    && !ConnectionChecker.isConnected()) {
                onError(mp, what, extra);
                ret = true;
            }
            return ret;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.d(getClass(), "onSeekComplete position=" + mp.getCurrentPosition()
                    + "; state=" + player.state);
            // A finished seek always hides the spinner and the cover.
            loadingView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            switch (player.state) {
                case REPLAY:
                    setStartLabelVisible(R.drawable.video_state_replay, R.string.video_replay, View.VISIBLE);
                    playButton.setImageResource(R.drawable.video_state_replay);
                    break;
                // A resumed load that was waiting on a seek starts only if still connected,
                // otherwise it fails as an I/O error.
                case LOADING:
                    if (ConnectionChecker.isConnected()) {
                        startPlayer();
                    } else {
                        onError(mp, MediaPlayer.MEDIA_ERROR_IO, -1);
                    }
                    break;
                // Polling, stopped during the drag, restarts, and the start label follows the tool
                // bar's visibility.
                case PLAYING:
                    player.startProgressUpdates(true);
                    startText.setVisibility(toolBar.getVisibility());
                    break;
                // A pause during loading becomes a plain pause once the seek settles.
                case HOLDING:
                    player.state = PlayState.PAUSED;
                    break;
                case PAUSED:
                    setStartLabelVisible(R.drawable.video_state_play, 0, View.VISIBLE);
                    playButton.setImageResource(R.drawable.video_state_play_small);
                    break;
                default:
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.d(getClass(), "onVideoSizeChanged, width: " + width + ", height: " + height);
            // The new size is stored before resizing so resizeVideoView computes the new ratio.
            player.videoWidth = width;
            player.videoHeight = height;
            updateVideoLayout();
        }

        public void updateProgress(int currentPosition) {
            // The cover is hidden once the position moves past 0.
            if (currentPosition > 0 && coverView.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.INVISIBLE);
            }
            elapsedText.setText(TimeFormat.format(currentPosition));
            seekBar.setProgress(currentPosition);
        }
    }

    /**
     * Handles play/pause/seek operations.
     */
    protected static class PlayerCore {

        /**
         * Bound to the looper of the thread that creates PlayerCore; it runs progress polling and
         * the view's auto-hide task.
         */
        public final Handler progressHandler = new Handler();
        public final PlayerListener listener;

        public PlayState state = PlayState.INITIAL;
        public MediaPlayer mediaPlayer;
        /**
         * One action thread per loaded MediaPlayer, created in load and released in reset.
         */
        protected PlayerActionThread actionThread;
        public int videoWidth;
        public int videoHeight;
        /**
         * In milliseconds, 0 until onPrepared fills it.
         */
        public int duration;

        protected Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // Reschedules to the next whole second: at 3250 ms the delay is 750, so ticks
                    // fall near 4000, 5000 and so on.
                    int elapsedTime = mediaPlayer.getCurrentPosition();
                    progressHandler.postDelayed(this, 1000 - elapsedTime % 1000);
                    listener.updateProgress(elapsedTime);
                }
            }
        };

        public PlayerCore(PlayerListener listener) {
            this.listener = listener;
        }

        /**
         * Always drops the previous player first. If setup throws, the error is reported and the
         * state becomes FAILURE, and the host can load again.
         */
        public void load(String contentUrl) {
            reset();
            Logger.d(getClass(), "create player. url: " + contentUrl);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(contentUrl);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Listeners are bound before prepareAsync so onPrepared cannot fire unobserved.
                bindListeners(listener);
                mediaPlayer.prepareAsync();
                actionThread = new PlayerActionThread(mediaPlayer);
                // Set last, so a throw above never leaves LOADING; onError then resets and marks
                // FAILURE.
                state = PlayState.LOADING;
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

        public void play() {
            if (mediaPlayer != null) {
                // Start runs on the calling thread, not on the action thread.
                mediaPlayer.start();
                state = PlayState.PLAYING;
                startProgressUpdates(true);
            }
        }

        public void pause() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                state = PlayState.PAUSED;
                startProgressUpdates(false);
            }
        }

        public void seekTo(int position) {
            // Ignored before load; a seek is queued on the action thread and reported through
            // onSeekComplete.
            if (actionThread != null) {
                // Keeps seeks at least 1 s before the end: with duration 60000 a target of 59500
                // becomes 59000, while targets of 1000 or less are left as given.
                if (position > 1000 && position + 1000 > duration) {
                    position = duration - 1000;
                }
                actionThread.seekTo(position);
            }
        }

        public void startProgressUpdates(boolean enable) {
            // Removing first prevents two polling loops; the post runs the first tick right away.
            progressHandler.removeCallbacks(progressTask);
            if (enable) {
                progressHandler.post(progressTask);
            }
        }

        public void bindListeners(PlayerListener listeners) {
            // Passing null detaches every listener set here.
            if (mediaPlayer != null) {
                mediaPlayer.setOnPreparedListener(listeners);
                mediaPlayer.setOnBufferingUpdateListener(listeners);
                mediaPlayer.setOnCompletionListener(listeners);
                mediaPlayer.setOnErrorListener(listeners);
                mediaPlayer.setOnSeekCompleteListener(listeners);
                mediaPlayer.setOnVideoSizeChangedListener(listeners);
            }
        }

        public void reset() {
            if (mediaPlayer != null) {
                // Listeners are unbound so late events from the old player do not reach the view,
                // and the reference is dropped while the actual release runs on the action thread.
                bindListeners(null);
                mediaPlayer.setSurface(null);
                mediaPlayer = null;
            }

            if (actionThread != null) {
                actionThread.stopAndRelease();
                actionThread = null;
            }

            // Size and duration are zeroed so the next load reads fresh values.
            videoWidth = 0;
            videoHeight = 0;
            duration = 0;
            state = PlayState.INITIAL;
        }
    }

    /**
     * Execute the non-UI action in the other thread.
     */
    protected static class PlayerActionThread {

        /**
         * Message codes handled on the background thread.
         */
        protected final static int ACTION_START = 256;
        protected final static int ACTION_PAUSE = 257;
        protected final static int ACTION_SEEK = 258;
        protected final static int ACTION_RELEASE = 259;

        protected Handler handler;
        protected HandlerThread thread;

        public PlayerActionThread(final MediaPlayer mediaPlayer) {
            // Each instance starts its own looper thread bound to one MediaPlayer.
            thread = new HandlerThread("Thread:Video:Action");
            thread.start();
            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Exceptions such as calls in an illegal player state are printed and
                    // swallowed so the thread keeps running.
                    try {
                        switch (message.what) {
                            case ACTION_START:
                                mediaPlayer.start();
                                break;
                            case ACTION_PAUSE:
                                mediaPlayer.pause();
                                break;
                            case ACTION_SEEK:
                                mediaPlayer.seekTo(message.arg1);
                                break;
                            // Stops, resets and releases the player, then quits the looper;
                            // messages sent after the quit are not handled.
                            case ACTION_RELEASE:
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                thread.quit();
                                break;
                            default:
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        public void seekTo(int position) {

            // The position in milliseconds travels in arg1.
            Message.obtain(handler, ACTION_SEEK, position, 0).sendToTarget();
        }

        public void stopAndRelease() {
            // Queued seeks are dropped so the release is the next message handled.
            handler.removeCallbacksAndMessages(null);
            Message.obtain(handler, ACTION_RELEASE).sendToTarget();
        }
    }
}
