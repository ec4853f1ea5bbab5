/*
 * Turns a click into a Back press on the fragment's host activity. The fragment must be attached
 * when clicked, since getActivity's result is used without a null check.
 */
package com.zalleren.appointment.ui.publish.view;

import android.view.View;

final class PublishPhotoSecondActionClickListener implements View.OnClickListener {
    private final PublishPhotoFragment fragment;
    
    private PublishPhotoSecondActionClickListener(final PublishPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        fragment.getActivity().onBackPressed();
    }
    
    public static View.OnClickListener create(final PublishPhotoFragment fragment) {
        return new PublishPhotoSecondActionClickListener(fragment);
    }
}
