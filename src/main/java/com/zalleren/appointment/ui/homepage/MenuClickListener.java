/*
 * Relays menu clicks to onViewClicked on the activity, passing the clicked view so the shared
 * handler can tell which one fired.
 */
package com.zalleren.appointment.ui.homepage;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
	private final UserFeedActivity activity;

	private MenuClickListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(final UserFeedActivity activity) {
		return new MenuClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		activity.onViewClicked(v);
	}
}
