/*
 * Launches the system camera from an Activity when the camera item of an ImageSelectPopup is
 * tapped, then closes the popup. The camera writes its picture to the Uri given at creation. The
 * result comes back to that Activity's onActivityResult with request code 100, so the caller must
 * check for that code and read the image from the same Uri it passed in.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

final class CameraActivityClickListener implements View.OnClickListener {
    private final ImageSelectPopup imagePicker;
    private final Uri imageUri;
    private final Activity activity;

    private CameraActivityClickListener(ImageSelectPopup imagePicker, Uri imageUri, Activity activity) {
        this.imagePicker = imagePicker;
        this.imageUri = imageUri;
        this.activity = activity;
    }

    public static View.OnClickListener create(ImageSelectPopup imagePicker, Uri imageUri, Activity activity) {
        return new CameraActivityClickListener(imagePicker, imageUri, activity);
    }

    @Override
    public void onClick(View view) {
        startCamera();
        imagePicker.dismissPopup();
    }

    private void startCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The Activity itself receives the result, so a Fragment hosted in it would not see this
        // request unless the Activity forwards it.
        activity.startActivityForResult(cameraIntent, 100);
    }
}
