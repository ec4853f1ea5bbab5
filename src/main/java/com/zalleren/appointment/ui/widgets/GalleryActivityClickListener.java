/*
 * Opens GalleryActivity from an Activity when the gallery item of an ImageSelectPopup is tapped,
 * then closes the popup. It passes an empty list under "image_list" and false under "is_multiply".
 * The result arrives in the Activity's onActivityResult with request code 101, which the caller
 * must match to tell it apart from the camera's code 100.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalleren.appointment.ui.publish.view.GalleryActivity;

import java.util.ArrayList;

final class GalleryActivityClickListener implements View.OnClickListener {
    private final ImageSelectPopup imagePicker;
    private final Activity activity;

    private GalleryActivityClickListener(ImageSelectPopup imagePicker, Activity activity) {
        this.imagePicker = imagePicker;
        this.activity = activity;
    }

    public static View.OnClickListener create(ImageSelectPopup imagePicker, Activity activity) {
        return new GalleryActivityClickListener(imagePicker, activity);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putParcelableArrayListExtra("image_list", new ArrayList<>());
        intent.putExtra("is_multiply", false);
        activity.startActivityForResult(intent, 101);
        imagePicker.dismissPopup();
    }
}
