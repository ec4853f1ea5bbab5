/*
 * Records a video with the camera through MediaRecorder and returns a VideoBean with frames saved
 * beside the file. The SurfaceHolder callback opens the camera for preview and releases it when
 * the surface goes away. The record button toggles startRecording and stopRecording, and the
 * recording flag guards every path. A saved stop runs makeVideo through RxUtils.applySchedulers
 * and finishes with the result. Any stop without saving deletes the file. Pausing, losing the
 * surface or confirming the back dialog all discard the recording.
 */
package com.zalleren.appointment.ui.publish.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.camera.CameraConfig;
import com.zalleren.camera.CameraUtils;
import com.zalleren.camera.FfmpegUtils;
import com.zalleren.camera.model.MediaRecorderConfig;
import com.zalleren.camera.widget.RecordProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Records a video with the camera, up to the configured length, and returns it under "video"
 * with its thumbnails saved beside it.
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code the caller sees in onActivityResult when started through start().
     */
    static final int REQUEST_RECORD = 110;

    FrameLayout mBottomBar;
    FrameLayout mTopBar;
    ImageView mCameraSwitch;
    ImageView mRecordController;
    SurfaceView mSurfaceView;
    RecordProgressView mProgressView;
    TextView mTvVerifyHint;
    View mVerifyHint;

    private MediaRecorderConfig config;
    private Camera camera;
    /**
     * Holds a CameraInfo facing constant and is passed straight to Camera.open; the switch button
     * toggles it between back and front.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder recorder;
    /**
     * True only between a successful recorder.start() and stopRecording. The ticker, the switch
     * button and back handling all read it.
     */
    private boolean recording;
    /**
     * elapsedRealtime at record start, used for the progress bar and the returned duration.
     */
    private long startTime;
    private String outputPath;
    private final Handler handler = new Handler();
    /**
     * While recording, it moves the progress bar to the elapsed milliseconds and reposts itself
     * every 100 ms. Once recording is false it stops reposting.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                mProgressView.setProgress((int) (SystemClock.elapsedRealtime() - startTime));
                handler.postDelayed(this, 100);
            }
        }
    };

    public static void start(Activity activity, MediaRecorderConfig config, boolean isVerify) {
        Intent intent = new Intent(activity, MediaRecorderActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("is_verify", isVerify);
        activity.startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_recorder);
        ButterKnife.bind(this);
        config = (MediaRecorderConfig) getIntent().getSerializableExtra("config");
        // No config extra falls back to the builder's defaults, so config is non-null from here
        // on.
        if (config == null) {
            config = new MediaRecorderConfig.Builder().build();
        }
        boolean isVerify = getIntent().getBooleanExtra("is_verify", false);
        mVerifyHint.setVisibility(isVerify ? View.VISIBLE : View.GONE);
        // The limit is shown in whole seconds, e.g. maxDuration 15000 gives 15.
        mTvVerifyHint.setText(String.format(Locale.ROOT, "请正对镜头，录制一段%d秒以内的认证视频", config.maxDuration / 1000));
        // The switch is hidden on devices with a single camera.
        mCameraSwitch.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        mProgressView.setMaxDuration(config.maxDuration);
        mSurfaceView.getHolder().addCallback(this);
        // Runs after the surface callback is added; the camera itself opens only when the surface
        // exists.
        CameraUtils.init(getApplicationContext());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_camera_switcher:
                // Switching is ignored during recording, since the recorder holds the unlocked
                // camera.
                if (!recording) {
                    releaseCamera();
                    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    openCamera(mSurfaceView.getHolder());
                }
                break;
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    public void onRecordBtnClicked() {
        if (recording) {
            stopRecording(true);
        } else {
            startRecording();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Fires again when the Activity returns after a pause, so the camera is reopened each time
        // the surface is recreated.
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview surface is going away, so a running recording is dropped before the camera
        // is released.
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the camera stays null, which makes startRecording refuse to record.
            camera = null;
            showToastWithDuration("无法打开相机", Toast.LENGTH_SHORT);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecording() {
        if (camera == null) {
            showToastWithDuration("无法打开相机", Toast.LENGTH_SHORT);
            return;
        }
        // Each recording gets a new file named by the current milliseconds.
        outputPath = CameraUtils.getVideoDir() + System.currentTimeMillis() + ".mp4";
        new File(outputPath).getParentFile().mkdirs();
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder requires this order: sources before the output format, encoders and
            // sizes after it, and the output file before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(config.videoWidth, config.videoHeight);
            recorder.setVideoFrameRate(config.frameRate);
            // videoQuality is scaled by 128 × 1024, e.g. 8 gives 1,048,576 bits per second.
            recorder.setVideoEncodingBitRate(config.videoQuality * 128 * 1024);
            // The hint rotates the file for portrait playback; front and back sensors face
            // opposite ways, hence 270 versus 90.
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setMaxDuration(config.maxDuration);
            // Reaching maxDuration ends the recording and keeps it, just like a second tap on the
            // button.
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording(true);
                }
            });
            recorder.setOutputFile(outputPath);
            recorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing the recorder re-locks the camera, so the preview keeps working after a
            // failed start and recording stays false.
            releaseRecorder();
            showToastWithDuration("录制失败", Toast.LENGTH_SHORT);
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        mRecordController.setSelected(true);
        mCameraSwitch.setEnabled(false);
        handler.post(ticker);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * Ends the recording; when save is set the video is returned to the caller, otherwise the file
     * is deleted.
     */
    private void stopRecording(boolean save) {
        if (!recording) {
            // Makes repeated stops harmless; the info listener, onPause and the back dialog may
            // each reach this.
            return;
        }
        recording = false;
        // Removes the ticker first, so no progress update runs after the bar is reset.
        handler.removeCallbacks(ticker);
        // Capped at maxDuration, e.g. 15 300 ms elapsed against a 15 000 limit gives 15 000.
        final int duration = (int) Math.min(SystemClock.elapsedRealtime() - startTime, config.maxDuration);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. The
            // file is then deleted without the failure toast.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            save = false;
        }
        releaseRecorder();
        mRecordController.setSelected(false);
        mCameraSwitch.setEnabled(true);
        mProgressView.setProgress(0);
        final File file = new File(outputPath);
        // An empty or missing file is treated as a failed save.
        if (!save || !file.isFile() || file.length() == 0) {
            file.delete();
            if (save) {
                showToastWithDuration("录制失败", Toast.LENGTH_SHORT);
            }
            return;
        }
        showProgress(true, "正在处理视频...");
        // Frame extraction runs inside this pipeline. The progress dialog stays up until onResult
        // ends it.
        rx.Observable.just(file)
                .map(f -> makeVideo(f, duration))
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<VideoBean>() {
                    @Override
                    public void onResult(VideoBean video, int code) {
                        showProgress(false, "");
                        if (video == null) {
                            showToastWithDuration("录制失败", Toast.LENGTH_SHORT);
                            return;
                        }
                        // The VideoBean goes back to the caller under the "video" key, after which
                        // this Activity finishes.
                        setResult(RESULT_OK, new Intent().putExtra("video", video));
                        finish();
                    }
                });
    }

    /**
     * Saves up to thumbnailCount frames beside the video as <name>_<i>.jpg; the first is the cover.
     */
    private VideoBean makeVideo(File file, int duration) {
        String path = file.getAbsolutePath();
        String resolution = config.videoWidth + "x" + config.videoHeight;
        String base = path.substring(0, path.lastIndexOf("."));
        // The frame count is clamped between 1 and CameraConfig.THUMBNAIL_COUNT.
        int count = Math.max(1, Math.min(config.thumbnailCount, CameraConfig.THUMBNAIL_COUNT));
        List<String> thumbnails = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String thumbnail = base + "_" + i + ".jpg";
            // Frames are evenly spaced in seconds: 10 000 ms with 4 frames gives starts of 0.00,
            // 2.50, 5.00 and 7.50.
            String start = String.format(Locale.ROOT, "%.2f", duration / 1000f * i / count);
            if (!FfmpegUtils.extractFrame(path, thumbnail, resolution, start) || !new File(thumbnail).exists()) {
                // Stops at the first failed frame, so the list holds only the frames before it, in
                // order.
                break;
            }
            FfmpegUtils.fixOrientation(path, thumbnail);
            thumbnails.add(thumbnail);
        }
        // The file's modification time is passed both in seconds and in milliseconds.
        VideoBean video = new VideoBean(0, (int) (file.lastModified() / 1000), file.lastModified(), path,
                duration, file.length(), thumbnails);
        video.resolution = resolution;
        // With no frames extracted, the cover is null.
        video.cover = thumbnails.isEmpty() ? null : thumbnails.get(0);
        return video;
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only while recording; otherwise back simply leaves.
        if (recording) {
            new AlertDialog.Builder(this)
                    .setMessage("确定放弃这段视频吗？")
                    .setPositiveButton("放弃", MediaRecorderDialogClickListener.create(this))
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The discard dialog's positive button: drops the recording and closes.
     */
    void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Stops before finishing, so the partial file is deleted.
        stopRecording(false);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            // Leaving the screen mid-recording discards the video rather than saving it.
            stopRecording(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a ticker still pending and releases the camera, in case the surface callback has
        // not already done so.
        handler.removeCallbacks(ticker);
        releaseCamera();
    }
}
