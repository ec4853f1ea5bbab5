package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Passes the dialog and the which index, a button constant or a list position, unchanged to
 * VersionActivity.onVersionDialogClick.
 */
final class VersionDialogClickListener implements DialogInterface.OnClickListener {
    private final VersionActivity activity;

    private VersionDialogClickListener(VersionActivity versionActivity) {
        this.activity = versionActivity;
    }

    public static DialogInterface.OnClickListener create(VersionActivity versionActivity) {
        return new VersionDialogClickListener(versionActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        VersionActivity.onVersionDialogClick(activity, dialogInterface, i);
    }
}
