/*
 * Adapts a ChatSettingsActivity into a dialog button listener: create wraps the activity, and each
 * click hands the dialog and the pressed button index to the activity's access$5800 helper.
 */
package com.zalleren.appointment.im.views;

import android.content.DialogInterface;

final class ChatSettingsClickListener implements DialogInterface.OnClickListener {
    private final ChatSettingsActivity activity;

    private ChatSettingsClickListener(ChatSettingsActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(final ChatSettingsActivity activity) {
        return new ChatSettingsClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatSettingsActivity.access$5800(activity, dialog, which);
    }
}
