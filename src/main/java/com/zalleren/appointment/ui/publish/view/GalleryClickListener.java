package com.zalleren.appointment.ui.publish.view;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to the given GalleryActivity.
 */
final class GalleryClickListener implements View.OnClickListener {
    private final GalleryActivity activity;
    
    private GalleryClickListener(final GalleryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        GalleryActivity.access$6800(activity, view);
    }
    
    public static View.OnClickListener create(final GalleryActivity activity) {
        return new GalleryClickListener(activity);
    }
}
