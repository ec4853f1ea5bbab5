/*
 * Shows the app version and offers two actions on the same screen. Tapping the version text either
 * opens SettingsActivity once debug mode is on, or counts taps toward a key dialog. The update
 * button asks the server for version info and shows an update dialog. debugUnlocked starts from
 * NetworkUtils.isDebugMode and is set when the entered key matches. The version request is held in
 * a one-slot subscription array, so a new tap cancels the previous request and onDestroy cancels
 * whatever remains.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.HashUtils;
import com.caishi.astraealib.common.NetworkUtils;
import com.caishi.astraealib.common.ToastUtils;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.belnonor.ciyuanbi.model.bean.VersionInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

public class VersionActivity extends BaseTitleActivity {
    @BindView(R.id.app_version)
    TextView mTvVersion;

    /**
     * Once true, version taps go straight to SettingsActivity.
     */
    boolean debugUnlocked;

    private int tapCount = 0;
    /**
     * Start of the current tap window. It moves only when a window is reset, so the one second is
     * counted from the first tap of a run.
     */
    private long lastTapTime = 0;

    /**
     * Non-null while the key dialog is showing. Every way of closing it sets the field back to
     * null, so the next run of taps can open the dialog again.
     */
    AlertDialog debugKeyDialog;

    private Dialog updateDialog;

    /**
     * A single slot, so the per-tap unsubscribe and RxUtils.unsubscribeAll in onDestroy work on
     * the same reference.
     */
    private rx.Subscription[] versionRequests = new rx.Subscription[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setToolbarMoreVisible(false);
        setToolbarTitle(getString(R.string.mine_version));
        String version = getString(R.string.app_name) + "  Ver 1.0.1";
        mTvVersion.setText(version);
        debugUnlocked = NetworkUtils.isDebugMode(this);
    }

    @OnClick(R.id.app_version)
    public void onClickVersion() {
        if (debugUnlocked) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            // Five taps within a second open the debug key dialog
            long now = System.currentTimeMillis();
            // Example: taps at 0, 200, 400, 600 and 800 ms all fall within 1000 ms of the first,
            // so the fifth tap opens the dialog. A tap at 1200 ms would instead reset the count
            // and become tap one of a new window.
            if (now - lastTapTime > 1000) {
                tapCount = 0;
                lastTapTime = now;
            }

            tapCount++;
            // The null check stops a second dialog while one is open, and tapCount is reset so
            // further taps start over.
            if (tapCount >= 5 && debugKeyDialog == null) {
                tapCount = 0;
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_debug_key, null);
                EditText editText = (EditText) view.findViewById(R.id.edit_text);
                debugKeyDialog = new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setView(view)
                        .setPositiveButton("确定", (dialog, which) -> {
                            // The entered key is accepted when its hash matches
                            if ("a5d67bb7483e86f483371bae2a1057a3".equals(HashUtils.hash(editText.getEditableText().toString()))) {
                                // On a match, debug mode is set both in this field and through
                                // NetworkUtils.setDebugMode, and then SettingsActivity opens.
                                debugUnlocked = true;
                                NetworkUtils.setDebugMode(this, true);
                                startActivity(new Intent(this, SettingsActivity.class));
                            } else {
                                ToastUtils.show(this, "密钥错误", 0);
                            }
                            debugKeyDialog = null;
                        })
                        .setNegativeButton("取消", (dialog, which) -> debugKeyDialog = null)
                        .setTitle("您发现了一张藏宝图").create();
                // Dismissal by any route also clears the field, which covers closings that neither
                // button handles.
                debugKeyDialog.setOnDismissListener(dialog -> debugKeyDialog = null);
                debugKeyDialog.show();
            }
        }
    }

    @OnClick(R.id.update)
    public void getVersionInfo() {
        showProgress(true, "正在获取版本信息...");
        // Any earlier request is cancelled first, so repeated taps leave only one subscription.
        RxUtils.unsubscribe(versionRequests[0]);
        versionRequests[0] = ServiceLocator.getOtherService().getVersion()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.VER_OBJ>() {
                    @Override
                    public void onResult(Messages.VER_OBJ obj, int code) {
                        // The progress dialog is closed before the result is examined, whatever
                        // the outcome.
                        showProgress(false, "");
                        if (obj == null || obj.data == null) {
                            // A null body shows the generic server error, and a body without data
                            // shows the server's message.
                            showToast(obj == null ? getString(R.string.server_error_msg) : obj.message);
                        } else {
                            // A non-null result means an update is offered; a null result means
                            // the installed version is current.
                            if (obj.data.result != null) {
                                showUpdateDialog((VersionInfo) obj.data.result);
                            } else {
                                showToastWithDuration("已经是最新版本", 1);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeAll(versionRequests);
    }

    private void showUpdateDialog(VersionInfo version) {
        // An update dialog that is still showing is dismissed first, so two never stack.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // With force set, the title and the second button's label change and that button finishes
        // the activity; the last argument is the negation of force.
        updateDialog = DialogHelper.showTwoButtonDialog(
                this,
                version.force ? "版本更新" : "发现新版本",
                version.desc,
                "立即更新",
                version.force ? "退出" : "以后再说",
                v -> {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The first button opens version.url with a VIEW intent, so whichever app
                    // handles the link takes over.
                    intent.setData(Uri.parse(version.url));
                    startActivity(intent);
                },
                v -> {
                    if (version.force) {
                        finish();
                    }
                },
                !version.force
        );
    }
}
