package com.zalleren.appointment.ui.publish.view;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to the given PublishPhotoFragment.
 */
final class PublishPhotoClickListener implements View.OnClickListener {
    private final PublishPhotoFragment fragment;
    
    private PublishPhotoClickListener(final PublishPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        PublishPhotoFragment.access$6200(fragment, view);
    }
    
    public static View.OnClickListener create(final PublishPhotoFragment fragment) {
        return new PublishPhotoClickListener(fragment);
    }
}
