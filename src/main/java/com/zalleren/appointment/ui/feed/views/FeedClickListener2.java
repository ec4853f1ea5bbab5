/*
 * Sends a click on any view it is attached to into FeedFragment.handleClick, with the captured
 * fragment and the clicked view. It keeps no other state.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class FeedClickListener2 implements View.OnClickListener {
    private final FeedFragment fragment;

    private FeedClickListener2(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    public static View.OnClickListener create(FeedFragment feedFragment) {
        return new FeedClickListener2(feedFragment);
    }

    @Override
    public void onClick(View view) {
        FeedFragment.handleClick(this.fragment, view);
    }
}
