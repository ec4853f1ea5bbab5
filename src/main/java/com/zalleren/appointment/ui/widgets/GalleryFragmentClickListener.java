/*
 * Opens GalleryActivity through a support Fragment, so the result with request code 101 reaches
 * that Fragment's onActivityResult. It has no Activity field, so the intent is built from the
 * popup's package-visible context. For a Fragment-built popup, that is the Fragment's context
 * taken at construction. The extras match the Activity variant: an empty "image_list" and
 * "is_multiply" set to false.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalleren.appointment.ui.publish.view.GalleryActivity;

import java.util.ArrayList;

final class GalleryFragmentClickListener implements View.OnClickListener {
    private final ImageSelectPopup imagePicker;
    private final Fragment fragment;

    private GalleryFragmentClickListener(ImageSelectPopup imagePicker, Fragment fragment) {
        this.imagePicker = imagePicker;
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ImageSelectPopup imagePicker, Fragment fragment) {
        return new GalleryFragmentClickListener(imagePicker, fragment);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(imagePicker.context, GalleryActivity.class);
        intent.putParcelableArrayListExtra("image_list", new ArrayList<>());
        intent.putExtra("is_multiply", false);
        fragment.startActivityForResult(intent, 101);
        imagePicker.dismissPopup();
    }
}
