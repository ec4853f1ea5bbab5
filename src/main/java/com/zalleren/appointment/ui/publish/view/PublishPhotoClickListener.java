/*
 * Opens GalleryActivity from the fragment, passing the presenter's current photo list as the
 * "image_list" extra. It starts for request code 101, so the result is delivered to the fragment's
 * onActivityResult.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.Intent;
import android.view.View;

final class PublishPhotoClickListener implements View.OnClickListener {
    private final PublishPhotoFragment fragment;
    
    private PublishPhotoClickListener(final PublishPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(fragment.getContext(), GalleryActivity.class);
        intent.putParcelableArrayListExtra("image_list", fragment.presenter.getPhotos());
        fragment.startActivityForResult(intent, 101);
    }
    
    public static View.OnClickListener create(final PublishPhotoFragment fragment) {
        return new PublishPhotoClickListener(fragment);
    }
}
