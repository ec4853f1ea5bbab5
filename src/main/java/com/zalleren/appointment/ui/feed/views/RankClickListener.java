/*
 * Ties one RankInfo to a click listener. A tap passes the captured RankingFragment, that RankInfo
 * and the clicked view to RankingFragment.access$6800, and create returns a new listener for each
 * entry.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.zalleren.appointment.model.entity.RankInfo;

final class RankClickListener implements View.OnClickListener {
    private final RankingFragment fragment;
    private final RankInfo rankInfo;

    private RankClickListener(RankingFragment rankingFragment, RankInfo rankInfo) {
        this.fragment = rankingFragment;
        this.rankInfo = rankInfo;
    }

    public static View.OnClickListener create(RankingFragment rankingFragment, RankInfo rankInfo) {
        return new RankClickListener(rankingFragment, rankInfo);
    }

    @Override
    public void onClick(View view) {
        RankingFragment.access$6800(this.fragment, this.rankInfo, view);
    }
}
