/*
 * Routes a dialog's negative-button press to the activity's onDialogNegativeClick, passing along
 * the dialog and the which code from DialogInterface unchanged, and holds no state beyond the
 * activity.
 */
package com.zalleren.appointment.ui.homepage;

import android.content.DialogInterface;

final class DialogNegativeListener implements DialogInterface.OnClickListener {
	private final UserFeedActivity activity;

	private DialogNegativeListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(final UserFeedActivity activity) {
		return new DialogNegativeListener(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onDialogNegativeClick(dialog, which);
	}
}
