/*
 * Launches the system camera through a support Fragment when the camera item of an
 * ImageSelectPopup is tapped, then closes the popup. Because the Fragment starts the intent, the
 * result with request code 100 is delivered to the Fragment's own onActivityResult rather than
 * only to its Activity. The full image is written to the Uri held here, which the Fragment must
 * keep to read the picture afterwards.
 */
package com.zalleren.appointment.ui.widgets;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;

final class CameraFragmentClickListener implements View.OnClickListener {
    private final ImageSelectPopup imagePicker;
    private final Uri imageUri;
    private final Fragment fragment;

    private CameraFragmentClickListener(ImageSelectPopup imagePicker, Uri imageUri, Fragment fragment) {
        this.imagePicker = imagePicker;
        this.imageUri = imageUri;
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ImageSelectPopup imagePicker, Uri imageUri, Fragment fragment) {
        return new CameraFragmentClickListener(imagePicker, imageUri, fragment);
    }

    @Override
    public void onClick(View view) {
        startCamera();
        imagePicker.dismissPopup();
    }

    private void startCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        fragment.startActivityForResult(cameraIntent, 100);
    }
}
