/*
 * Lets the user pick a video from the device media store, or record a new one, and returns the
 * chosen video as the activity result. onCreate builds a four-column grid whose header tile starts
 * recording, then loads the video list on an io thread and shows it on the main thread. Tapping a
 * tile checks duration and size limits, which are larger when "is_verify" is set. prepareVideo
 * then gathers thumbnails, plus an mp4 copy for other formats, before finishing with RESULT_OK. An
 * OK result that comes back with request code 110 or 107 is passed on unchanged.
 */
package com.zalleren.appointment.ui.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.publish.adapter.VideoAdapter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.camera.CameraConfig;
import com.zalleren.camera.CameraUtils;
import com.zalleren.camera.FfmpegUtils;
import com.zalleren.camera.model.MediaRecorderConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频选择
 */
public class VideoGalleryActivity extends BaseTitleActivity {
    /**
     * Columns read for each row in loadVideos. Each one is looked up by name with getColumnIndex,
     * so their order here does not matter.
     */
    private static final String[] PROJECTION_COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.Video.VideoColumns.SIZE};
    /**
     * Pixel sizes from dimension resources, also filled by the view binding. mItemSize goes to the
     * adapter and mItemSpacing to the grid decoration.
     */
    @BindDimen(R.dimen.x262)
    int mItemSize;
    @BindDimen(R.dimen.x8)
    int mItemSpacing;
    @BindView(R.id.rv)
    RecyclerView mRv;
    VideoAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * The running media-store load; loadVideos unsubscribes it before starting a new one.
     */
    private rx.Subscription subscription;
    /**
     * Read once from the "is_verify" extra. When true, the duration, size and recording caps are
     * 60 s and 31 MiB instead of 30 s and 21 MiB.
     */
    private boolean isVerify;
    /**
     * Read only by onClickSend, which does nothing while this is null.
     */
    private VideoBean selectedVideo;
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        ButterKnife.bind(this);
        setToolbarTitle("请选择视频");
        applyToolbarBackground();

        isVerify = getIntent().getBooleanExtra("is_verify", false);

        // The camera tile becomes the adapter's header, so it occupies the first grid cell ahead
        // of every video.
        ImageView galleryCamera = new ImageView(this);
        galleryCamera.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        galleryCamera.setImageResource(R.drawable.gallery_camera);
        galleryCamera.setScaleType(ImageView.ScaleType.FIT_XY);
        galleryCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });

        adapter = new VideoAdapter(new ArrayList<>(), mItemSize);
        adapter.addHeaderView(galleryCamera);
        // Keeps the header shown even when the list is empty, so recording stays reachable on a
        // device with no videos.
        adapter.setHeaderAndEmpty(true);
        // With setSpanSizeLookupEffectFooterHeader set, the header also gets a span of 1, so the
        // camera tile is one of the four columns, like a video tile.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return 1;
            }
        });
        adapter.setSpanSizeLookupEffectFooterHeader(true);

        layoutManager = new GridLayoutManager(this, 4);
        mRv.setLayoutManager(layoutManager);
        mRv.setItemAnimator(null);
        mRv.addItemDecoration(new GridSpacingItemDecoration(mItemSpacing, mItemSpacing, false, false, false));
        mRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                VideoBean video = (VideoBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.gallery_sdv_photo:
                        // Durations are compared in milliseconds. With isVerify false the cap is
                        // 31 000 ms, so a 30 500 ms clip passes, while a 31 000 ms one is refused
                        // with a message quoting 30. With isVerify true the cap is 61 000 ms and
                        // the message quotes 60.
                        int videoDuration = isVerify ? 61 : 31;
                        if (video.duration >= videoDuration * 1000) {
                            showToastWithDuration(getString(R.string.video_duration, videoDuration - 1), 0);
                        } else {
                            // Sizes are compared in bytes. 21 * 1024 * 1024 = 22 020 096, so a
                            // file of exactly that size passes and one byte more is refused. With
                            // isVerify true the cap is 31 MiB.
                            int videoSize = isVerify ? 31 : 21;
                            if (video.size > videoSize * 1024 * 1024) {
                                showToastWithDuration(getString(R.string.video_size, videoSize), 0);
                            } else {
                                prepareVideo(video);
                            }
                        }
                        break;
                }
            }
        });
        mRv.setAdapter(adapter);

        loadVideos();

        initCameraPaths(getApplicationContext());
    }

    /**
     * Shows a non-cancelable progress dialog and maps the video through VideoIndexFunc on the
     * schedulers from RxUtils.applySchedulers. A non-null result is returned as the "video" extra
     * with RESULT_OK and the screen closes. A null result only dismisses the dialog, with a
     * failure hint.
     */
    private void prepareVideo(VideoBean video) {
        showProgress(true, "正在获取视频信息...");
        // The value 1 only starts the chain; the real work happens in the map step.
        rx.Observable.just(1)
                .map(VideoIndexFunc.create(this, video))
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<VideoBean>() {
                    @Override
                    public void onResult(VideoBean result, int delay) {
                        showProgress(false, result == null ? "获取视频信息失败" : "");
                        if (result != null) {
                            Intent data = new Intent();
                            data.putExtra("video", result);
                            setResult(RESULT_OK, data);
                            finish();
                            // Applied after finish: no enter animation, and this screen slides out
                            // to the right.
                            overridePendingTransition(0, R.anim.slide_out_right);
                        }
                    }
                });
    }

    /**
     * Collects the thumbnails of the chosen video, creating one when none exist, and converts it to mp4 if needed.
     */
    static VideoBean access$6200(VideoGalleryActivity activity, VideoBean video, Integer ignored) {
        // Thumbnail paths are gathered here and end up in video.thumbnails, with the first one as
        // the cover.
        List<String> thumbnails = new ArrayList<>();
        // For paths containing "/kankan/", existing thumbnails next to the video file are looked
        // for before any are generated.
        if (video.path.contains("/kankan/")) {
            for (int index = 0; index < CameraConfig.THUMBNAIL_COUNT; index++) {
                // The name is built from the directory, base name, index and ".jpg": for
                // /a/kankan/clip.mp4 and index 2 this gives /a/kankan/clip_2.jpg.
                String thumbnail = video.path.substring(0, video.path.lastIndexOf("/") + 1)
                        + video.path.substring(video.path.lastIndexOf("/") + 1, video.path.lastIndexOf(".")) + "_" + index
                        + ".jpg";
                // The search stops at the first missing index, so only an unbroken run starting at
                // _0 is used; if _0 is missing, none are.
                if (!new File(thumbnail).exists()) {
                    break;
                }
                thumbnails.add(thumbnail);
            }
            // If any were found, the video returns straight away, skipping frame extraction and
            // mp4 conversion.
            if (thumbnails.size() != 0) {
                video.thumbnails = thumbnails;
                video.cover = thumbnails.get(0);
                return video;
            }
        }
        // Otherwise a single frame is written into the camera thumbnail directory, named by
        // videoId: id 42 gives 42_1.jpg there.
        String thumbnail = CameraUtils.getThumbnailDir() + video.videoId + "_1.jpg";
        FfmpegUtils.extractFrame(video.path, thumbnail, video.resolution, String.valueOf(1));
        thumbnails.add(thumbnail);
        FfmpegUtils.fixOrientation(video.path, thumbnail);
        video.thumbnails = thumbnails;
        video.cover = thumbnails.get(0);
        // The boolean result is ignored. video.path changes only when the conversion succeeds, so
        // the video is returned either way.
        activity.convertToMp4(video);
        return video;
    }

    /**
     * Re-encodes a non-mp4 file with FFmpeg into a sibling file, points data.path at it and asks
     * the media scanner to index it. Returns true only then. Returns false for mp4 files, paths
     * that fail isSingleArgument, and failed or empty conversions.
     */
    private boolean convertToMp4(VideoBean data) {
        boolean result = false;
        // The extension is whatever follows the last dot, lower-cased, so "clip.MP4" counts as
        // mp4. With no dot, lastIndexOf gives -1 and the whole path is taken.
        String ext = data.path.substring(data.path.lastIndexOf(".") + 1).toLowerCase();
        // The path is placed into a space-separated command line, so it has to form one token,
        // with no whitespace and no leading dash.
        if (!TextUtils.equals(ext, "mp4") && isSingleArgument(data.path)) {
            // Drops the last four characters and appends "convert.mp4": "/v/clip.avi" becomes
            // "/v/clipconvert.mp4".
            String mp4 = data.path.substring(0, data.path.length() - 4) + "convert.mp4";
            int ret = UtilityAdapter.FFmpegRun("", "ffmpeg -threads 4 -i " + data.path + " -crf 28 -preset ultrafast " + mp4);
            // A nonzero FFmpeg exit code, or an output whose length is 0 (File.length also gives 0
            // for a missing file), counts as failure and leaves data.path untouched.
            if (ret != 0 || new File(mp4).length() == 0) {
                return false;
            }
            data.path = mp4;
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(data.path));
            intent.setData(uri);
            sendBroadcast(intent);
            result = true;
        }
        return result;
    }

    /**
     * True only for a non-empty path that does not start with "-" and contains no whitespace or
     * Unicode space character; "/v/my clip.avi" is rejected.
     */
    private static boolean isSingleArgument(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            // Both checks are needed because isWhitespace is false for non-breaking spaces, which
            // isSpaceChar reports.
            if (Character.isWhitespace(path.charAt(i)) || Character.isSpaceChar(path.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    final void startRecording() {
        // Records 480×480 at 20 fps with 8 thumbnails. The duration cap is 60 000 ms with isVerify
        // and 30 000 ms without, matching the 60 s and 30 s gallery limits.
        MediaRecorderConfig.Builder config = new MediaRecorderConfig.Builder().fullScreen(true).videoWidth(480).videoHeight(480).maxDuration((isVerify ? 60 : 30) * 1000).frameRate(20).videoQuality(8).thumbnailCount(8);
        MediaRecorderActivity.start(this, config.build(), isVerify);
    }

    @SuppressLint("SdCardPath")
    private void initCameraPaths(Context context) {
        CameraUtils.setStorageDir(FileHelper.getStorageDir(context));
        CameraUtils.init(context);
    }

    /**
     * 加载视频列表.
     */
    private void loadVideos() {
        // This dialog is closed by access$6300 on success or access$6400 on error.
        showProgress(true, "正在获取视频");

        // Cancelling any earlier load means only the latest query delivers results.
        RxUtils.unsubscribe(subscription);
        // The query runs on the io scheduler. Results and errors are observed on the main thread
        // and go to VideoListCallback and VideoLoadErrorCallback.
        subscription = rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<VideoBean>>() {
            @Override
            public void call(rx.Subscriber<? super ArrayList<VideoBean>> subscriber) {
                Cursor cursor = null;
                try {
                    ArrayList<VideoBean> videos = new ArrayList<>();
                    // Queries every external video, newest first by DATE_TAKEN.
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_COLUMNS, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            int dir = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                            long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
                            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                            // Rows with no path, or whose file is no longer on disk, are skipped.
                            if (data == null || data.length() == 0 || !new File(data).exists()) {
                                continue;
                            }

                            VideoBean video = new VideoBean(dir, videoId, dateTime, data, duration, size, null);
                            // r holds width and height as strings: the column value "640x480"
                            // splits into "640" and "480".
                            String[] r = new String[2];
                            if (!TextUtils.isEmpty(resolution)) {
                                r = resolution.split("x");
                            } else {
                                // When the column is empty, the size is read from the file itself.
                                // A file the retriever cannot open is skipped rather than failing
                                // the whole load.
                                try {
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    mmr.setDataSource(video.path);
                                    String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    // Rebuilt as WIDTHxHEIGHT, the same form as the column value.
                                    resolution = String.format(Locale.getDefault(), "%sx%s", width, height);
                                    r[0] = width;
                                    r[1] = height;
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            // Any non-square video, such as 640x480, is marked needCrop; 480x480
                            // is not.
                            if (!TextUtils.equals(r[0], r[1])) {
                                video.needCrop = true;
                            }
                            video.resolution = resolution;
                            videos.add(video);
                        }

                        // If the subscriber left during the scan, the list is dropped rather than
                        // delivered.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(videos);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Failures are reported to CrashReport and passed on as an error, if still
                    // subscribed.
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                } finally {
                    // The cursor is closed whether or not the scan succeeded. A failure while
                    // closing is reported the same way as one during the scan.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                }
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(VideoListCallback.create(this), VideoLoadErrorCallback.create(this));
    }

    /**
     * Closes the progress dialog and replaces the adapter's data with the loaded list.
     */
    static void access$6300(VideoGalleryActivity activity, ArrayList<VideoBean> videos) {
        activity.showProgress(false, "");
        activity.adapter.setNewData(videos);
    }

    /**
     * Closes the dialog and shows a load-failure toast; the adapter keeps whatever it held before.
     */
    static void access$6400(VideoGalleryActivity activity, Throwable error) {
        activity.showProgress(false, "");
        activity.showToastWithDuration("加载相册失败", 1);
    }

    /**
     * Bound by the view binding to the toolbar's more button. It runs prepareVideo on
     * selectedVideo when one is set.
     */
    @OnClick(R.id.toolbar_tv_more)
    public void onClickSend() {
        if (selectedVideo != null) {
            prepareVideo(selectedVideo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Either request code, 110 or 107, ends this screen with the returned intent passed on
            // unchanged. Other codes and non-OK results are ignored.
            if (requestCode == 110) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 107) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Each show builds a fresh loading dialog owned by this activity that Back cannot cancel.
     * Hiding dismisses it and clears the field, so a second hide does nothing.
     */
    @Override
    public void showProgress(boolean show, String hint) {
        if (show) {
            progressDialog = DialogHelper.showLoadingDialog(this, hint);
            progressDialog.setOwnerActivity(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
