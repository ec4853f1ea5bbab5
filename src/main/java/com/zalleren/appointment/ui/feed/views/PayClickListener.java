/*
 * Pay-button handler bound to one moment when the pay dialog is shown. A click calls
 * MomentFeedFragment.onPayClicked, which sends guests to login and starts payment for this moment
 * for anyone else.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.zalleren.appointment.model.entity.MomentInfo;

final class PayClickListener implements View.OnClickListener {
    private final MomentFeedFragment fragment;
    private final MomentInfo moment;

    private PayClickListener(MomentFeedFragment fragment, MomentInfo moment) {
        this.fragment = fragment;
        this.moment = moment;
    }

    public static View.OnClickListener create(MomentFeedFragment fragment, MomentInfo moment) {
        return new PayClickListener(fragment, moment);
    }

    @Override
    public void onClick(View v) {
        MomentFeedFragment.onPayClicked(fragment, moment, v);
    }
}
