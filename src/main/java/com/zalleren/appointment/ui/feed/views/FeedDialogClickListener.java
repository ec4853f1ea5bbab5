/*
 * Adapts a dialog button click into a call to MomentDialogHost.handleDialogClick. The host, moment
 * and list position are captured when create is called, so each dialog gets its own listener bound
 * to the moment it was shown for.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.DialogInterface;

import com.zalleren.appointment.model.entity.MomentInfo;

final class FeedDialogClickListener implements DialogInterface.OnClickListener {

    private final MomentDialogHost owner;
    private final MomentInfo moment;
    private final int position;

    private FeedDialogClickListener(MomentDialogHost owner, MomentInfo moment, int position) {
        this.owner = owner;
        this.moment = moment;
        this.position = position;
    }

    public static DialogInterface.OnClickListener create(MomentDialogHost owner, MomentInfo moment, int position) {
        return new FeedDialogClickListener(owner, moment, position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MomentDialogHost.handleDialogClick(owner, moment, position, dialog, which);
    }
}
