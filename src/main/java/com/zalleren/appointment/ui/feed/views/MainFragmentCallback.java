/*
 * Turns a tab index selection into a call of MainFragment.setCurrentPage on the fragment captured
 * at creation.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.ui.widgets.dialog.PagerTabs.IndexListener;

final class MainFragmentCallback implements IndexListener {
    private final MainFragment fragment;

    private MainFragmentCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static IndexListener create(MainFragment fragment) {
        return new MainFragmentCallback(fragment);
    }

    @Override
    public void onIndexSelected(int i) {
        // The selected index is passed through unchanged, with no range check here.
        MainFragment.setCurrentPage(fragment, i);
    }
}
