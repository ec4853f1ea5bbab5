/*
 * Click listener bound to one UserInfoActivity at creation; each click is passed, together with
 * the clicked view, to that activity's goBindPhone.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

final class BindPhoneClickListener implements View.OnClickListener {
    private final UserInfoActivity activity;

    private BindPhoneClickListener(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    public static View.OnClickListener create(UserInfoActivity userInfoActivity) {
        return new BindPhoneClickListener(userInfoActivity);
    }

    @Override
    public void onClick(View view) {
        // The view is passed through unchanged and nothing else is done here.
        this.activity.goBindPhone(view);
    }
}
