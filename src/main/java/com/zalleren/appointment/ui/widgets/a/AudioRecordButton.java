/*
 * Press-and-hold button that records an MP3 clip while held and then lets the user play it back. A
 * touch down starts recording and shows a dialog with an animation. Sliding up more than 100
 * pixels switches to the cancel hint, and lifting there deletes the file; lifting elsewhere keeps
 * the file if the recording ran at least 700 ms. While recording, an Rx interval polls the
 * recorder, forwarding the volume to VolumeListener or ending the recording at 30 seconds. Once a
 * clip is kept, state 4098 makes the button ignore touches until discardRecording resets it, and
 * togglePlayback plays the file.
 */
package com.zalleren.appointment.ui.widgets.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.AppLifecycleHandler;
import com.zalleren.appointment.config.StoragePaths;
import com.zalleren.appointment.controller.ConnectionUtils;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.widgets.CompoundDrawableTextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioRecordButton extends CompoundDrawableTextView {

    com.czt.mp3recorder.MP3Recorder recorder;
    private String filePath;
    Dialog dialog;
    private float touchStartY;
    /**
     * Starts at 0. stopRecording sets 4098 and discardRecording sets 4097, and only 4098 changes
     * behaviour, by making onTouchEvent return false.
     */
    private int state;
    private TextView hintText;
    /**
     * Package-visible so DurationFunction can measure elapsed time against the 30-second limit.
     */
    long startTime;
    private rx.Subscription subscription;

    /**
     * Tracks whether the cancel hint is showing, so ACTION_MOVE changes the text only when the
     * finger crosses the 100-pixel line, not on every move event.
     */
    private boolean cancelled;
    MediaPlayer player;
    boolean playing;

    private FinishedListener finishedListener;
    private DialogInterface.OnDismissListener dismissListener;
    PlayListener playListener;
    VolumeListener volumeListener;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recorder = new com.czt.mp3recorder.MP3Recorder();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the recorded state the event is left unconsumed and no new recording starts over the
        // kept file.
        if(state != 4098) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    touchStartY = event.getY();
                    setBackgroundResource(R.drawable.bg_audio_recording_btn_selected);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Y grows downward, so a negative difference means the finger moved up: going
                    // from y = 400 to y = 280 gives -120, which is past the -100 threshold.
                    if (event.getY() - touchStartY < -100 && !cancelled) {
                        hintText.setText(R.string.release_to_cancel);
                        setHintFor(4100);
                        cancelled = true;

                    } else if (event.getY() - touchStartY >= -100 && cancelled) {
                        hintText.setText(R.string.swipe_to_cancel);
                        setHintFor(4099);
                        cancelled = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The decision uses where the finger lifts. More than 100 pixels above the
                    // touch-down point cancels, and anywhere else keeps the recording.
                    if (event.getY() - touchStartY < -100) {
                        cancelRecording();
                    } else {
                        stopRecording();
                    }
                    setBackgroundResource(R.drawable.bg_audio_recording_btn);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_CANCEL, such as when a parent view takes over the gesture, always
                    // discards the recording.
                    cancelRecording();
                    setBackgroundResource(R.drawable.bg_audio_recording_btn);
                    break;
            }
            return true;
        }
        return false;
    }

    private void startRecording() {
        // The file name comes from the current time in milliseconds, so each press writes its own
        // file.
        String name = System.currentTimeMillis() + ".mp3";
        filePath = StoragePaths.appPath + "/" + name;
        File appDirectory = new File(StoragePaths.appPath);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }

        startTime = System.currentTimeMillis();

        // The dialog and its hint view are built on the first press and reused for later
        // recordings.
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.Theme_AudioDialog);
            dialog.setContentView(R.layout.dialog_audio_record);
            hintText = (TextView) dialog.findViewById(R.id.record_dialog_txt);
            dialog.setOnDismissListener(dismissListener);

            if (ConnectionUtils.supportsDarkStatusBar()) {
                AppLifecycleHandler.getInstance().setDarkStatusBar(dialog.getWindow(), true);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                //设置状态栏字为黑色
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
        // The animation is taken from the background of the dialog image, so that background must
        // be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.record_dialog_img)).getBackground();
        hintText.setText(R.string.swipe_to_cancel);
        dialog.show();
        animationDrawable.start();

        // completeRecording is what actually starts the recorder and the polling timer, after the
        // dialog is visible.
        completeRecording();
    }

    final void stopRecording() {
        stopTimer();
        dialog.dismiss();
        // Measured from the startTime set in startRecording; a 500 ms press falls below the 700 ms
        // minimum.
        long elapsed = System.currentTimeMillis() - startTime;

        // A clip that is too short is deleted and the button goes back to the ready hint without
        // changing state, so the next press can record again.
        if (elapsed < 700) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            setHintFor(4097);

            if (!TextUtils.isEmpty(filePath)) {
                new File(filePath).delete();
                filePath = null;
            }
            return;
        }

        // Storing 4098 makes onTouchEvent ignore further presses until discardRecording runs.
        state = 4098;
        setHintFor(4098);

        // The listener receives the file path and the duration in milliseconds, which is at least
        // 700 at this point.
        if (finishedListener != null) {
            finishedListener.onRecordFinished(filePath, elapsed);
        }
    }

    private void cancelRecording() {
        stopTimer();
        dialog.dismiss();
        setHintFor(4097);
        // The delete is skipped when filePath is already null; new File(null) throws NullPointerException.
        if (!TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
        }
        // filePath is cleared in both cases, so a later discardRecording finds nothing left to
        // delete.
        filePath = null;

        if (finishedListener != null) {
            finishedListener.onRecordCancelled();
        }
    }

    private void completeRecording() {
        // A recorder still running from an earlier press is stopped before it is pointed at the
        // new file.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }

        recorder.setRecordFile(new File(filePath));
        try {
            recorder.start();
            if (finishedListener != null) {
                finishedListener.onRecordStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelRecording();
        }

        // Any earlier polling subscription is ended first so that only one timer runs. The new
        // chain drops ticks while the recorder is not running, turns the rest into a volume or the
        // -10086 limit marker through DurationFunction, and hands them to RecordLevelAction;
        // errors are only printed.
        RxUtils.unsubscribe(subscription);
        // polls the recorder every 300 ms for its volume and the 30-second limit
        subscription = rx.Observable.interval(0L, 300L, TimeUnit.MILLISECONDS).filter(RecordingCheckFunction.create(this)).map(DurationFunction.create(this)).compose(RxUtils.applySchedulers()).subscribe(RecordLevelAction.create(this), ThrowablePrinterHandler.getInstance());
        setHintFor(4099);

    }


    /**
     * Stops both the recorder and the polling, so RecordLevelAction receives no more values after
     * a recording ends.
     */
    private void stopTimer() {
        recorder.stop();
        RxUtils.unsubscribe(subscription);
    }

    /**
     * A fresh MediaPlayer is created for each playback and later released by stopPlayback or
     * PlaybackCompletionListener. An exception during setup is only printed, and playing stays
     * false.
     */
    private void startPlayback() {
        if (!TextUtils.isEmpty(filePath)) {
            player = new MediaPlayer();
            try {
                player.setDataSource(filePath);
                player.prepare();
                player.start();

                if (playListener != null) {
                    playListener.onPlayStop();
                }

                playing = true;

                // When the clip ends, PlaybackCompletionListener releases the player and clears
                // the playing flag, so the next toggle plays the clip again.
                player.setOnCompletionListener(PlaybackCompletionListener.create(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * playing is cleared before stop and release, so togglePlayback treats the clip as stopped
     * even if either call throws.
     */
    public void stopPlayback() {
        if (player != null) {
            playing = false;
            if (playListener != null)
                playListener.onPlayStart();

            try {
                player.stop();
                player.release();
                player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                playing = false;
            }

        }
    }

    /**
     * The choice depends only on the playing flag, which is true only after a successful start and
     * false after a stop or a natural end.
     */
    public void togglePlayback() {
        if (!playing) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    /**
     * 4097: ready, 4098: recorded (tap to play), 4099: recording, 4100: release to cancel
     */
    public void setHintFor(int state) {
        switch (state) {
            case 4097:
                setText(R.string.press_to_speak);
                break;
            case 4099:
                setText(R.string.swipe_to_cancel);
                break;
            case 4100:
                setText(R.string.release_to_cancel);
                break;
            case 4098:
                setText(R.string.click_to_play);
                break;
        }
    }

    /**
     * Deletes the kept file if it still exists and returns to state 4097, which lets touches start
     * a new recording again.
     */
    public void discardRecording() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        state = 4097;
        setHintFor(4097);
    }

    public void setFinishedListener(FinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public interface FinishedListener {
        void onRecordStarted();

        void onRecordFinished(String filePath, long duration);

        void onRecordCancelled();
    }

    public interface VolumeListener {
        /**
         * Receives the recording dialog and the raw value from the recorder's getVolume, once per
         * polling tick while recording.
         */
        void onVolumeChanged(Dialog dialog, int level);
    }

    public interface PlayListener {
        void onPlayStart();

        void onPlayStop();
    }

}
