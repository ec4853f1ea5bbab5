/*
 * Each click calls the static FollowFeedFragment.onFollowClick with the owning fragment and the
 * clicked view. The fragment stays reachable as long as a view keeps this listener.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

/**
 * Forwards retry clicks to FollowFeedFragment.onFollowClick for the owning fragment.
 */
final class RetryClickListener implements View.OnClickListener {

    private final FollowFeedFragment owner;

    private RetryClickListener(FollowFeedFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FollowFeedFragment owner) {
        return new RetryClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        FollowFeedFragment.onFollowClick(owner, view);
    }
}
