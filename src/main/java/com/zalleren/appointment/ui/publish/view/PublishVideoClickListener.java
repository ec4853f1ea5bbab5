/*
 * Turns a click into a Back press on the PublishVideoFragment's host activity. The fragment has to
 * be attached, since getActivity's result is used without a null check.
 */
package com.zalleren.appointment.ui.publish.view;

import android.view.View;

final class PublishVideoClickListener implements View.OnClickListener {
    private final PublishVideoFragment fragment;
    
    private PublishVideoClickListener(final PublishVideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        fragment.getActivity().onBackPressed();
    }
    
    public static View.OnClickListener create(final PublishVideoFragment fragment) {
        return new PublishVideoClickListener(fragment);
    }
}
