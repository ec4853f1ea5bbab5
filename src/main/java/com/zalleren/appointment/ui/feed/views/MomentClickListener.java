/*
 * Binds one MomentInfo to a click listener: on click it calls FollowFeedFragment.onPayConfirmed
 * with the owning fragment, that moment and the clicked view.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.zalleren.appointment.model.entity.MomentInfo;

final class MomentClickListener implements View.OnClickListener {

    private final FollowFeedFragment owner;
    /**
     * Fixed at creation, so a different moment needs a new listener.
     */
    private final MomentInfo moment;

    private MomentClickListener(FollowFeedFragment owner, MomentInfo moment) {
        this.owner = owner;
        this.moment = moment;
    }

    public static View.OnClickListener create(FollowFeedFragment owner, MomentInfo moment) {
        return new MomentClickListener(owner, moment);
    }

    @Override
    public void onClick(View view) {
        FollowFeedFragment.onPayConfirmed(owner, moment, view);
    }
}
