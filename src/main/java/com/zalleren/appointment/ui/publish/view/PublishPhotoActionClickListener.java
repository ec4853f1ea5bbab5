/*
 * On click, passes the fragment's mEtContent text, trimmed of surrounding whitespace, to the
 * fragment's presenter to publish. Both fields are read at click time, not when the listener is
 * created.
 */
package com.zalleren.appointment.ui.publish.view;

import android.view.View;

final class PublishPhotoActionClickListener implements View.OnClickListener {
    private final PublishPhotoFragment fragment;
    
    private PublishPhotoActionClickListener(final PublishPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        fragment.presenter.publish(fragment.mEtContent.getText().toString().trim());
    }
    
    public static View.OnClickListener create(final PublishPhotoFragment fragment) {
        return new PublishPhotoActionClickListener(fragment);
    }
}
