/*
 * Passes each index chosen in PagerTabs to DiscoveryFragment.onTabSelected with the fragment
 * captured at creation. The index is unchanged and is not range-checked here.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

final class DiscoveryIndexListener implements PagerTabs.IndexListener {
    private final DiscoveryFragment fragment;

    private DiscoveryIndexListener(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    public static PagerTabs.IndexListener create(DiscoveryFragment discoveryFragment) {
        return new DiscoveryIndexListener(discoveryFragment);
    }

    @Override
    public void onIndexSelected(int i) {
        DiscoveryFragment.onTabSelected(this.fragment, i);
    }
}
