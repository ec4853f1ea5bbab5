/*
 * Rating bar listener bound to one VideoRatingActivity. Every change, whether made by the user or
 * in code, is forwarded with the bar, the new rating and the fromUser flag to the static
 * VideoRatingActivity.onVideoRatingChanged.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.widget.RatingBar;

final class VideoRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    private final VideoRatingActivity activity;

    private VideoRatingChangeListener(VideoRatingActivity videoRatingActivity) {
        this.activity = videoRatingActivity;
    }

    public static RatingBar.OnRatingBarChangeListener create(VideoRatingActivity videoRatingActivity) {
        return new VideoRatingChangeListener(videoRatingActivity);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float f, boolean z) {
        VideoRatingActivity.onVideoRatingChanged(activity, ratingBar, f, z);
    }
}
