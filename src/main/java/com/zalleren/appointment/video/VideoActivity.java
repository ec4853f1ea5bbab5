/*
 * Plays a single video passed in the intent under the key "video". It makes a relative URL
 * absolute, uses or sets up a local cache copy, then builds one VideoItemHolder over the whole
 * content view and starts playback. Playback pauses in onPause and stops in onDestroy, which also
 * cancels the download and deletes an unfinished cache file.
 */
package com.zalleren.appointment.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.ConnectionChecker;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.DownloadTask;
import com.zalleren.appointment.model.entity.FileLink;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.social.bean.HttpError;
import com.zalleren.appointment.ui.base.BaseActivity;

public class VideoActivity extends BaseActivity {

    @BindView(R.id.activity_video) View mContentView;

    private VideoBean video;
    private DownloadTask downloadTask;
    private FileLink fileLink;
    private VideoItemHolder holder;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        applyToolbarBackground();

        video = getIntent().getParcelableExtra("video");
        // Without a video there is nothing to show, so the activity closes before any holder is
        // made.
        if (video == null) {
            finish();
            return;
        }
        // Any URL not containing "http" is treated as relative and prefixed with the image
        // loader's base URL.
        if (!TextUtils.isEmpty(video.video_url) && !video.video_url.contains("http")) {
            video.video_url = ImageLoader.baseUrl + video.video_url;
        }
        if (TextUtils.isEmpty(video.path)) {
            // The cache name is the text after the last slash, e.g. a URL ending in
            // "/media/clip.mp4" is cached as "clip.mp4" in the cache directory.
            String path = FileHelper.getCacheDirectory(getApplicationContext())
                    + video.video_url.substring(video.video_url.lastIndexOf("/") + 1, video.video_url.length());
            fileLink = new FileLink(video.video_url, path);
            if (fileLink.isAvailable()) {
                video.path = fileLink.path;
            } else if (ConnectionChecker.isWifi()) {
                downloadTask = new DownloadTask(fileLink, true, new DownloadTask.DownloadListener() {
                    @Override public void onStart(DownloadTask task, FileLink fileLink) {

                    }

                    @Override public void onComplete(DownloadTask task, FileLink fileLink, HttpError error) {
                        // Only a successful download switches video.path to the local file; the
                        // holder prefers path over video_url when it hands a source to the player.
                        if (error == HttpError.SUCCESS) video.path = fileLink.path;
                    }
                });
            }
        }
        holder = new VideoItemHolder(this, findViewById(android.R.id.content));
        holder.setVideo(video);
        holder.startPlayback();
    }

    @Override protected void onPause() {
        super.onPause();
        if (holder != null)
            holder.pausePlayback();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (holder != null)
            holder.stopPlayback();
        if (downloadTask != null) {
            downloadTask.cancel();
            // An incomplete download leaves a partial file, so it is removed; a completed one
            // stays cached.
            if (!downloadTask.completed && fileLink != null)
                fileLink.delete();
        }
    }
}
