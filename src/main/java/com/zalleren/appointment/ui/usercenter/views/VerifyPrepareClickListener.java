package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

import com.zalleren.appointment.model.entity.UserInfo;

/**
 * Binds one UserInfo at creation, so every click reports that same object, with the clicked view,
 * to VerifyPrepareFragment.onUserInfoClick.
 */
final class VerifyPrepareClickListener implements View.OnClickListener {
    private final VerifyPrepareFragment fragment;
    private final UserInfo userInfo;

    private VerifyPrepareClickListener(VerifyPrepareFragment verifyPrepareFragment, UserInfo userInfo) {
        this.fragment = verifyPrepareFragment;
        this.userInfo = userInfo;
    }

    public static View.OnClickListener create(VerifyPrepareFragment verifyPrepareFragment, UserInfo userInfo) {
        return new VerifyPrepareClickListener(verifyPrepareFragment, userInfo);
    }

    @Override
    public void onClick(View view) {
        VerifyPrepareFragment.onUserInfoClick(fragment, userInfo, view);
    }
}
