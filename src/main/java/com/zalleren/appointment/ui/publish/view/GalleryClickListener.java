/*
 * Handles a click on the camera tile by checking the GalleryActivity's selection count against its
 * limit, then either opening the camera or showing a short toast that names the limit. It reads
 * the activity's multiple, selectedPhotos and maxPhotos fields at click time.
 */
package com.zalleren.appointment.ui.publish.view;

import android.view.View;
import android.widget.Toast;

import com.zalleren.appointment.R;

/**
 * The camera tile's click in the given GalleryActivity: opens the camera below the cap.
 */
final class GalleryClickListener implements View.OnClickListener {
    private final GalleryActivity activity;
    
    private GalleryClickListener(final GalleryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // In multiple mode the camera opens while fewer than maxPhotos are selected, for example 8
        // of 9. In single mode it opens only when nothing is selected. Otherwise the toast quotes
        // maxPhotos, or 1 in single mode.
        if (activity.multiple && activity.selectedPhotos.size() < activity.maxPhotos || !activity.multiple && activity.selectedPhotos.size() == 0) {
            activity.openCamera();
        } else {
            activity.showToastWithDuration(String.format(activity.getString(R.string.select_maximum),
                    activity.multiple ? activity.maxPhotos : 1), Toast.LENGTH_SHORT);
        }
    }
    
    public static View.OnClickListener create(final GalleryActivity activity) {
        return new GalleryClickListener(activity);
    }
}
