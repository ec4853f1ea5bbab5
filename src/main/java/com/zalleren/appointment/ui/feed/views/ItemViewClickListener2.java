/*
 * Adapts the adapter library's item-view callback to the feed fragment. Each click on a child view
 * of a feed row is passed on, with its position, view id and holder, to
 * MomentFeedFragment.onItemViewClicked, where all dispatch by view id happens.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

import com.caishi.astraealib.adapter.BaseViewHolder;

final class ItemViewClickListener2 implements BaseViewHolder.ItemViewListener {
    private final MomentFeedFragment fragment;

    private ItemViewClickListener2(MomentFeedFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseViewHolder.ItemViewListener create(MomentFeedFragment fragment) {
        return new ItemViewClickListener2(fragment);
    }

    @Override
    public void onItemClicked(View v, int position, int id, BaseViewHolder holder) {
        MomentFeedFragment.onItemViewClicked(fragment, v, position, id, holder);
    }
}
