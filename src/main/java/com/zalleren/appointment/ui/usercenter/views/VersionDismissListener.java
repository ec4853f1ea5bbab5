package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Every way the dialog closes, including a cancel, reaches VersionActivity.onVersionDismiss with
 * the dismissed dialog.
 */
final class VersionDismissListener implements DialogInterface.OnDismissListener {
    private final VersionActivity activity;

    private VersionDismissListener(VersionActivity versionActivity) {
        this.activity = versionActivity;
    }

    public static DialogInterface.OnDismissListener create(VersionActivity versionActivity) {
        return new VersionDismissListener(versionActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        VersionActivity.onVersionDismiss(activity, dialogInterface);
    }
}
