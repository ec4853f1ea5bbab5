/*
 * Tells open screens the session was kicked off by posting a KickOffEvent, then shows a two-button
 * notice whose closing ends this activity. The relogin button opens LoginActivity, and onDestroy
 * detaches the dismiss listener before it closes the dialog itself.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.caishi.astraealib.common.EventBus;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.model.event.KickOffEvent;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

/**
 * 账号在其他设备登录后弹出的提示。会话已由 ConnectionStatusChangeListener 退回游客，这里通知各页面刷新，
 * 并让用户选择重新登录或知道了。
 */
public class KickOffAlertActivity extends BaseActivity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideAnimation = false;
        // Posted before the dialog shows, so subscribers refresh while the notice is still on
        // screen.
        EventBus.get().post(new KickOffEvent());
        dialog = DialogHelper.showTwoButtonDialog(this, "下线通知",
                "你的账号已在其他设备登录。如非本人操作，请尽快重新登录并修改密码。",
                "重新登录", "知道了",
                v -> startActivity(new Intent(this, LoginActivity.class)),
                null, false);
        dialog.setOnDismissListener(d -> finish());
    }

    @Override
    protected void onDestroy() {
        // Removed first so the dismiss below does not call finish on an activity that is already
        // being destroyed.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.onDestroy();
    }
}
