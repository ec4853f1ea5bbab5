package com.zalleren.appointment.ui.publish.view;

import com.zalleren.appointment.model.entity.VideoBean;

/**
 * Keeps one activity and one video so that each index passed to call() reaches the activity with that
 * video. The index must be an Integer.
 */
final class VideoIndexFunc implements rx.functions.Func1 {
    private final VideoGalleryActivity activity;
    private final VideoBean bean;

    private VideoIndexFunc(final VideoGalleryActivity activity, VideoBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public static rx.functions.Func1 create(
            final VideoGalleryActivity activity, VideoBean bean) {
        return new VideoIndexFunc(activity, bean);
    }

    @Override
    public Object call(Object index) {
        return VideoGalleryActivity.access$6200(this.activity, this.bean, ((Integer) index));
    }
}
