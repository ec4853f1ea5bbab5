/*
 * Gives AtlasActivity a photo-click listener without subclassing. create makes a new listener on
 * each call, and a tap on any photo finishes that one activity; the tapped view is ignored.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.zalleren.appointment.ui.feed.adapter.ImagePagerAdapter;

/**
 * Photo-click hook for the image pager: a tap closes the AtlasActivity captured at creation.
 */
final class AtlasViewCallback implements ImagePagerAdapter.OnPhotoClickListener {
    private final AtlasActivity activity;

    private AtlasViewCallback(AtlasActivity atlasActivity) {
        this.activity = atlasActivity;
    }

    public static ImagePagerAdapter.OnPhotoClickListener create(AtlasActivity atlasActivity) {
        return new AtlasViewCallback(atlasActivity);
    }

    @Override
    public void onPhotoClick(View view) {
        this.activity.finish();
    }
}
