/*
 * Decides how to leave the verify prepare screen. Each click either sends the user to bind a
 * mobile number or posts the event that moves the flow to step one.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caishi.astraealib.common.BusProvider;
import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.authentication.view.BindMobileActivity;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.ImagesEvent;

/**
 * Binds one UserInfo at creation, so every click reports that same object, with the clicked view,
 * to the verify step: a bound mobile is required first.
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
        // TextUtils.isEmpty treats null and "" alike, so a missing mobile also leads to the bind
        // screen.
        if (TextUtils.isEmpty(userInfo.mobile)) {
            ToastUtil.show(fragment.getContext(), "请先绑定手机号", Toast.LENGTH_SHORT);
            // Started with plain startActivity, so no result returns to the fragment from
            // BindMobileActivity.
            fragment.startActivity(new Intent(fragment.getContext(), BindMobileActivity.class));
        } else {
            // ImagesEvent code 1 matches the step-one case in VerifyActivity2.onStepListener.
            BusProvider.getDefault().post(new ImagesEvent(1));
        }
    }
}
