/*
 * Bridges BaseViewHolder item-view events to a static FollowFeedFragment handler. It keeps a
 * strong reference to the fragment that made it, so that fragment stays reachable while any holder
 * keeps this listener.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.caishi.astraealib.adapter.BaseViewHolder;

/**
 * Forwards item view clicks to FollowFeedFragment.onItemChildClick, passing view type, position and
 * holder unchanged.
 */
final class ItemViewClickListener implements BaseViewHolder.ItemViewListener {

    private final FollowFeedFragment owner;

    private ItemViewClickListener(FollowFeedFragment owner) {
        this.owner = owner;
    }

    public static BaseViewHolder.ItemViewListener create(FollowFeedFragment owner) {
        return new ItemViewClickListener(owner);
    }

    @Override
    public void onItemClicked(View view, int viewType, int position, BaseViewHolder adapter) {
        FollowFeedFragment.onItemChildClick(owner, view, viewType, position, adapter);
    }
}
