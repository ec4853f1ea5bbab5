/*
 * Dialog button listener bound to one VersionActivity. Pressing it drops the activity's reference
 * to its debug key dialog.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * The debug key dialog's cancel button: clears VersionActivity's dialog field.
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
        // The field is nulled for whichever button index arrives; the dialog itself is not touched
        // here.
        activity.debugKeyDialog = null;
    }
}
