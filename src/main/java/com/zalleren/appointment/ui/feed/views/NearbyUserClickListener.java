/*
 * Ties one NearbyUserInfo to a click listener. A tap calls NearByFragment.onNearbyUserClick with
 * the captured fragment, that user and the clicked view. create makes a new listener per call, so
 * each listener keeps its own user.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.zalleren.appointment.model.entity.NearbyUserInfo;

final class NearbyUserClickListener implements View.OnClickListener {
    private final NearByFragment fragment;
    private final NearbyUserInfo userInfo;

    private NearbyUserClickListener(NearByFragment nearByFragment, NearbyUserInfo nearbyUserInfo) {
        this.fragment = nearByFragment;
        this.userInfo = nearbyUserInfo;
    }

    public static View.OnClickListener create(NearByFragment nearByFragment, NearbyUserInfo nearbyUserInfo) {
        return new NearbyUserClickListener(nearByFragment, nearbyUserInfo);
    }

    @Override
    public void onClick(View view) {
        NearByFragment.onNearbyUserClick(this.fragment, this.userInfo, view);
    }
}
