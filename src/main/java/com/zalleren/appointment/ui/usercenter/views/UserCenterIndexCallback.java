package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

/**
 * Forwards the selected tab index unchanged to UserCenterFragment.onTabClicked; no range
 * check is done at this point.
 */
final class UserCenterIndexCallback implements PagerTabs.IndexListener {
    private final UserCenterFragment fragment;

    private UserCenterIndexCallback(UserCenterFragment userCenterFragment) {
        this.fragment = userCenterFragment;
    }

    public static PagerTabs.IndexListener create(UserCenterFragment userCenterFragment) {
        return new UserCenterIndexCallback(userCenterFragment);
    }

    @Override
    public void onIndexSelected(int i) {
        fragment.onTabClicked(i);
    }
}
