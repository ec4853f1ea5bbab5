/*
 * Adapts an RxJava Action1 for errors, so that each value it receives is cast to Throwable and
 * passed, with the stored activity, to VideoGalleryActivity.access$6400.
 */
package com.zalleren.appointment.ui.publish.view;

final class VideoLoadErrorCallback implements rx.functions.Action1 {
    private final VideoGalleryActivity activity;

    private VideoLoadErrorCallback(final VideoGalleryActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(final VideoGalleryActivity activity) {
        return new VideoLoadErrorCallback(activity);
    }

    @Override
    public void call(Object error) {
        VideoGalleryActivity.access$6400(this.activity, ((Throwable) error));
    }
}
