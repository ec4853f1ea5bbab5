/*
 * Click handler for the notice header; it passes the click to MomentFeedFragment.onNoticeClicked,
 * which opens the notice screen and removes the header.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class NoticeClickListener implements View.OnClickListener {
    private final MomentFeedFragment fragment;

    private NoticeClickListener(MomentFeedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MomentFeedFragment fragment) {
        return new NoticeClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        MomentFeedFragment.onNoticeClicked(fragment, v);
    }
}
