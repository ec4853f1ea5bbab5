/*
 * Routes a dialog button click, with the dialog and the which-button code, to the given
 * MediaRecorderActivity's onDiscardConfirmed. The constructor is private, so instances come from
 * create.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.DialogInterface;

final class MediaRecorderDialogClickListener implements DialogInterface.OnClickListener {
    private final MediaRecorderActivity activity;
    
    private MediaRecorderDialogClickListener(final MediaRecorderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.onDiscardConfirmed(dialog, which);
    }
    
    public static DialogInterface.OnClickListener create(final MediaRecorderActivity activity) {
        return new MediaRecorderDialogClickListener(activity);
    }
}
