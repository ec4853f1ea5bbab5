package com.zalleren.appointment.ui.feed.views;

import android.view.View;

/**
 * Forwards view clicks to FollowFeedFragment.onRefreshClick. The owning fragment stays reachable
 * while a view holds this listener.
 */
final class FeedClickListener implements View.OnClickListener {

    private final FollowFeedFragment owner;

    private FeedClickListener(FollowFeedFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(FollowFeedFragment owner) {
        return new FeedClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        FollowFeedFragment.onRefreshClick(owner, view);
    }
}
