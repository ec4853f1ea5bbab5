/*
 * Forwards a click on a pager photo to the adapter's OnPhotoClickListener, looked up when the
 * click happens; the click is dropped while no listener is set.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {
    private final ImagePagerAdapter pager;

    private PhotoClickListener(ImagePagerAdapter pager) {
        this.pager = pager;
    }

    public static View.OnClickListener create(ImagePagerAdapter pager) {
        return new PhotoClickListener(pager);
    }

    @Override
    public void onClick(View v) {
        if (pager.listener != null) {
            pager.listener.onPhotoClick(v);
        }
    }
}
