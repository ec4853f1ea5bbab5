/*
 * Shows one radio button per HostSwitchInterceptor.hosts entry, with the stored index checked, and
 * the stored computer IP. save() checks the choice, writes the index and IP to NetworkUtils'
 * preferences and applies both to the running process. The activity closes itself at once when
 * debug mode is off.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.caishi.astraealib.common.NetworkUtils;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.HostSwitchInterceptor;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.ui.base.BaseActivity;

/**
 * Debug settings, opened only from VersionActivity once its key is accepted: picks the API host
 * index and the computer IP that host index 3 uses, in NetworkUtils' preferences.
 */
public class SettingsActivity extends BaseActivity {
    private RadioGroup mHostGroup;
    private EditText mEtComputerIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reached only through VersionActivity's key check, which sets the debug flag.
        if (!NetworkUtils.isDebugMode(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_debug_settings);
        setTitle("调试设置");
        mHostGroup = (RadioGroup) findViewById(R.id.debug_host_group);
        mEtComputerIp = (EditText) findViewById(R.id.debug_et_computer_ip);
        int current = NetworkUtils.getHostIndex(this);
        // Radio ids are the index plus one, which keeps them positive; check and save() undo the
        // shift, so host 0 has id 1.
        for (int i = 0; i < HostSwitchInterceptor.hosts.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(i + "  " + HostSwitchInterceptor.hosts[i][0]);
            mHostGroup.addView(button);
        }
        mHostGroup.check(current + 1);
        mEtComputerIp.setText(NetworkUtils.getComputerIp(this));
        findViewById(R.id.debug_btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        // With nothing checked the group reports -1, which gives -2 here and the prompt below.
        int index = mHostGroup.getCheckedRadioButtonId() - 1;
        if (index < 0) {
            showToastWithDuration("请选择服务器", Toast.LENGTH_SHORT);
            return;
        }
        String ip = mEtComputerIp.getText().toString().trim();
        // Only index 3 needs the IP; the other hosts save with an empty field.
        if (index == 3 && TextUtils.isEmpty(ip)) {
            showToastWithDuration("请输入电脑IP", Toast.LENGTH_SHORT);
            return;
        }
        NetworkUtils.savePolicy(this, index);
        // An empty field stores null under the computer IP key.
        getSharedPreferences(NetworkUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetworkUtils.KEY_COMPUTER_IP, TextUtils.isEmpty(ip) ? null : ip).apply();
        if (!TextUtils.isEmpty(ip)) {
            // Writing into the shared hosts table makes index 3 point at the new IP in this
            // process without a restart.
            HostSwitchInterceptor.hosts[3][0] = ip;
        }
        // Pushed to the network layer only when it already exists; otherwise only the preferences
        // change here.
        if (NetworkManager.getInstance() != null) {
            NetworkManager.setHostIndex(index);
        }
        showToastWithDuration("已保存", Toast.LENGTH_SHORT);
        finish();
    }
}
