/*
 * Ties one MomentInfo to a click listener. A tap calls FeedFragment.onMomentClick with that
 * fragment, that moment and the clicked view, and create builds a separate listener for each
 * moment.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.zalleren.appointment.model.entity.MomentInfo;

final class FeedItemClickListener implements View.OnClickListener {
    private final FeedFragment fragment;
    private final MomentInfo moment;

    private FeedItemClickListener(FeedFragment feedFragment, MomentInfo momentInfo) {
        this.fragment = feedFragment;
        this.moment = momentInfo;
    }

    public static View.OnClickListener create(FeedFragment feedFragment, MomentInfo momentInfo) {
        return new FeedItemClickListener(feedFragment, momentInfo);
    }

    @Override
    public void onClick(View view) {
        FeedFragment.onMomentClick(this.fragment, this.moment, view);
    }
}
