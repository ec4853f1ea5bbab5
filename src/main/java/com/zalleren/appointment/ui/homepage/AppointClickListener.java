/*
 * Forwards each view click, with the clicked view unchanged, to the activity's onViewClicked; the
 * static create method is the only way to build one.
 */
package com.zalleren.appointment.ui.homepage;

import android.view.View;

final class AppointClickListener implements View.OnClickListener {
	private final UserFeedActivity activity;

	private AppointClickListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(final UserFeedActivity activity) {
		return new AppointClickListener(activity);
	}

	@Override
	public void onClick(View arg0) {
		activity.onViewClicked(arg0);
	}
}
