package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Every way the dialog closes, including a cancel, clears VersionActivity's debug key dialog
 * field.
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
        activity.debugKeyDialog = null;
    }
}
