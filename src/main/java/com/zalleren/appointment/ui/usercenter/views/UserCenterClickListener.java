package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

/**
 * Routes clicks on any view it is attached to into UserCenterFragment.onNoticeMenuClicked, along
 * with that clicked view.
 */
final class UserCenterClickListener implements View.OnClickListener {
    private final UserCenterFragment fragment;

    private UserCenterClickListener(UserCenterFragment userCenterFragment) {
        this.fragment = userCenterFragment;
    }

    public static View.OnClickListener create(UserCenterFragment userCenterFragment) {
        return new UserCenterClickListener(userCenterFragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onNoticeMenuClicked(view);
    }
}
