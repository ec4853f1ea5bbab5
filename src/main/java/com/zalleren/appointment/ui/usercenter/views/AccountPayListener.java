package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.pay.PayDialog;

/**
 * Puts the UserInfo from a pay result into AccountActivity and redraws its amounts; the value is
 * used with no null check.
 */
final class AccountPayListener implements PayDialog.OnPayResultListener {
    private final AccountActivity activity;

    private AccountPayListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    public static PayDialog.OnPayResultListener create(AccountActivity accountActivity) {
        return new AccountPayListener(accountActivity);
    }

    @Override
    public void onPayResult(UserInfo userInfo) {
        activity.userInfo = userInfo;
        activity.updateEarningViews();
    }
}
