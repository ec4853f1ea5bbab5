/*
 * On click, trims the text of the fragment's mPublishEtContent and passes it to the fragment's
 * presenter to publish. Both fields are read at click time, not when the listener is created.
 */
package com.zalleren.appointment.ui.publish.view;

import android.view.View;

final class PublishVideoActionClickListener implements View.OnClickListener {
    private final PublishVideoFragment fragment;
    
    private PublishVideoActionClickListener(final PublishVideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        fragment.presenter.publish(fragment.mPublishEtContent.getText().toString().trim());
    }
    
    public static View.OnClickListener create(final PublishVideoFragment fragment) {
        return new PublishVideoActionClickListener(fragment);
    }
}
