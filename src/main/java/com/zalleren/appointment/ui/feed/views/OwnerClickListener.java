/*
 * Passes a click on its view, with the RankingFragment captured at creation, to
 * RankingFragment.access$6700. It holds no state beyond that fragment.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {
    private final RankingFragment fragment;

    private OwnerClickListener(RankingFragment rankingFragment) {
        this.fragment = rankingFragment;
    }

    public static View.OnClickListener create(RankingFragment rankingFragment) {
        return new OwnerClickListener(rankingFragment);
    }

    @Override
    public void onClick(View view) {
        RankingFragment.access$6700(this.fragment, view);
    }
}
