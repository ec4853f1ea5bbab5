/*
 * Concrete video holder for a VideoBean. The cover view doubles as a SimpleDraweeView showing the
 * video's cover image, and the player gets the local file path when one is set, else the URL.
 * Holders compare and copy their video by reference, and confirm dialogs are AlertDialogs built on
 * the activity. Visibility notifications go to a static listener list shared by all instances.
 */
package com.zalleren.appointment.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class VideoItemHolder extends BaseVideoHolder {

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

    private VideoBean video;
    protected boolean autoPlay = true;

    private static final List<VisibilityListener> listeners = new ArrayList<>();

    public VideoItemHolder(Activity activity, Fragment mediaFragment, View containerView) {
        super(activity, mediaFragment, containerView.findViewById(R.id.feed_item_image),
                containerView.findViewById(R.id.video_start));
    }

    public VideoItemHolder(Activity activity, View containerView) {
        this(activity, null, containerView);
        // Only this constructor restores from the current holder, so a holder made this way can
        // pick up a video and player already running elsewhere.
        restoreFromPrevious();
    }

    @Override public void onAttached() {
        // stub
    }

    @Override public void onDetached() {
        // stub
    }

    @Override public void playIfAutoPlay() {
        if (autoPlay) {
            // A non-empty local path wins over the URL; video must be set before this is called.
            playerController.onUrlReady("", TextUtils.isEmpty(video.path) ? video.video_url : video.path);
        }
    }

    @Override protected void startPlayback() {
        if (video != null) {
            super.startPlayback();
        }
    }

    @Override protected void stopPlayer() {
        super.stopPlayer();
        // The source is handed to the player after the base class has started it and attached it
        // beside the cover.
        playerController.onUrlReady("", TextUtils.isEmpty(video.path) ? video.video_url : video.path);
    }

    public void setVideo(VideoBean video) {
        // The same instance means the same video, so nothing is stopped or reloaded; a different
        // one stops this holder's playback and re-arms autoplay.
        if (this.video != video) {
            // new video
            stopPlayback();
            autoPlay = true;
            this.video = video;
            loadCover(video);
        }
    }

    @Override public void notifyHidden() {
        for (VisibilityListener listener : listeners) {
            listener.onHidden();
        }
    }

    @Override public void notifyShown() {
        for (VisibilityListener listener : listeners) {
            listener.onShown();
        }
    }

    /**
     * 加载封面
     */
    protected void loadCover(VideoBean video) {
        // The container view must be a SimpleDraweeView or this cast fails.
        ImageLoader.display((SimpleDraweeView) containerView, video.cover);
    }

    @Override public void onRelease() {
        // stub
    }

    @Override protected void copyStateFrom(BaseVideoHolder holder) {
        if (holder instanceof VideoItemHolder) {
            this.video = ((VideoItemHolder) holder).video;
            if (video != null)
                ImageLoader.display((SimpleDraweeView) containerView, video.cover);
        }
    }

    @Override protected boolean isSameSource(BaseVideoHolder holder) {
        // Reference equality, not a field comparison, decides whether two holders show the same
        // video.
        return holder instanceof VideoItemHolder && video == ((VideoItemHolder) holder).video;
    }

    @Override protected void showConfirmDialog(String msg, String positive, String negative, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons, so callers tell them apart by the which argument.
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener).show();
    }

    public VideoBean getVideo() {
        return video;
    }
}
