/*
 * Click handler for the delete dialog's confirm button. It keeps the fragment, the moment and the
 * moment's data-list index from when the menu was shown, and on click passes them to
 * MomentFeedFragment.onDeleteConfirmed, which sends the delete request.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.zalleren.appointment.model.entity.MomentInfo;

final class MomentMenuListener implements View.OnClickListener {
    private final MomentFeedFragment fragment;
    private final MomentInfo moment;
    private final int position;

    private MomentMenuListener(MomentFeedFragment fragment, MomentInfo moment, int position) {
        this.fragment = fragment;
        this.moment = moment;
        this.position = position;
    }

    public static View.OnClickListener create(MomentFeedFragment fragment, MomentInfo moment, int position) {
        return new MomentMenuListener(fragment, moment, position);
    }

    @Override
    public void onClick(View v) {
        MomentFeedFragment.onDeleteConfirmed(fragment, moment, position, v);
    }
}
