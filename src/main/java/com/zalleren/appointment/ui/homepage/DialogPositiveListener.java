/*
 * Routes a dialog's positive-button press to the activity's onDialogPositiveClick, passing along
 * the dialog and the which code from DialogInterface unchanged, and holds no state beyond the
 * activity.
 */
package com.zalleren.appointment.ui.homepage;

import android.content.DialogInterface;

final class DialogPositiveListener implements DialogInterface.OnClickListener {
	private final UserFeedActivity activity;

	private DialogPositiveListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(final UserFeedActivity activity) {
		return new DialogPositiveListener(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onDialogPositiveClick(dialog, which);
	}
}
