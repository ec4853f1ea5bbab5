/*
 * Adapts an RxJava Action1 so that each emitted value is cast to ArrayList and passed, with the
 * stored activity, to VideoGalleryActivity.access$6300.
 */
package com.zalleren.appointment.ui.publish.view;

import java.util.ArrayList;

final class VideoListCallback implements rx.functions.Action1 {
    private final VideoGalleryActivity activity;

    private VideoListCallback(final VideoGalleryActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(final VideoGalleryActivity activity) {
        return new VideoListCallback(activity);
    }

    @Override
    public void call(Object videos) {
        // The cast throws ClassCastException when the emitted value is not an ArrayList.
        VideoGalleryActivity.access$6300(this.activity, ((ArrayList) videos));
    }
}
