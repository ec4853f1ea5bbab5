/*
 * Confirm button of the debug key dialog. It hashes the typed text with HashUtils and compares the
 * digest with a fixed value. A match sets debugUnlocked, turns on network debug mode and opens
 * SettingsActivity.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.caishi.astraealib.common.HashUtils;
import com.caishi.astraealib.common.NetworkUtils;
import com.caishi.astraealib.common.ToastUtils;

/**
 * Keeps the EditText captured at creation, whose key is checked against the same hash as
 * VersionActivity's key dialog; a match unlocks and opens the debug settings.
 */
final class VersionInputConfirmListener implements DialogInterface.OnClickListener {
    private final VersionActivity activity;
    private final EditText editText;

    private VersionInputConfirmListener(VersionActivity versionActivity, EditText editText) {
        this.activity = versionActivity;
        this.editText = editText;
    }

    public static DialogInterface.OnClickListener create(VersionActivity versionActivity, EditText editText) {
        return new VersionInputConfirmListener(versionActivity, editText);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only digests are compared, so the key text itself does not appear in the code.
        if ("a5d67bb7483e86f483371bae2a1057a3".equals(HashUtils.hash(editText.getEditableText().toString()))) {
            activity.debugUnlocked = true;
            NetworkUtils.setDebugMode(activity, true);
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else {
            // A wrong key only shows a toast; debugUnlocked keeps whatever value it had.
            ToastUtils.show(activity, "密钥错误", 0);
        }
        // Cleared on both branches, so the activity never keeps a reference to a dialog that has
        // been answered.
        activity.debugKeyDialog = null;
    }
}
