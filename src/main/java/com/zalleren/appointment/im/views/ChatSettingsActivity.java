package com.zalleren.appointment.im.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

/**
 * 私聊设置：extras targetId、title；可把对方加入黑名单
 */
public class ChatSettingsActivity extends BaseTitleActivity {
    private String targetId;
    private rx.Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);
        ButterKnife.bind(this);
        targetId = getIntent().getStringExtra("targetId");
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(TextUtils.isEmpty(title) ? targetId : title);
        findViewById(R.id.chat_settings_blacklist).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.blacklist_alert_title)
                .setMessage(R.string.blacklist_alert_msg)
                .setPositiveButton(R.string.ok, ChatSettingsClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    void onBlacklistConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        showProgress(true, "请稍后...");
        RxUtils.unsubscribe(subscription);
        HashMap<String, String> cmds = new HashMap<>();
        cmds.put("des_user_id", targetId);
        cmds.put("state", "1");
        subscription = ServiceLocator.getOtherService().setLiveBlack(cmds)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ obj, int errorCode) {
                        showProgress(false, "");
                        if (obj != null && obj.data != null && obj.data.result != null && obj.data.result) {
                            RongIMClient.getInstance().addToBlacklist(targetId, null);
                            showToastWithDuration("加入黑名单成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            showToastWithDuration(obj == null ? getString(R.string.server_error_msg) : obj.message, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscription);
    }
}
