package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Keeps the EditText captured at creation, so VersionActivity.onVersionInputConfirm receives that
 * same field along with the dialog and the clicked button index.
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
        VersionActivity.onVersionInputConfirm(activity, editText, dialogInterface, i);
    }
}
