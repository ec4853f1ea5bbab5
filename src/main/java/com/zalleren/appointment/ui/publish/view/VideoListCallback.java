package com.zalleren.appointment.ui.publish.view;

import java.util.ArrayList;

/**
 * Passes each received value on to the activity. The value must be an ArrayList, or the cast
 * throws.
 */
final class VideoListCallback implements e.c.b_2 {
    private final VideoGalleryActivity activity;

    private VideoListCallback(final VideoGalleryActivity activity) {
        this.activity = activity;
    }

    public static e.c.b_2 create(final VideoGalleryActivity activity) {
        return new VideoListCallback(activity);
    }

    @Override
    public void call(Object videos) {
        VideoGalleryActivity.access$6300(this.activity, ((ArrayList) videos));
    }
}
