/*
 * Sends back-button clicks to onViewClicked, the same handler the other click adapters use, so the
 * activity tells sources apart by the view passed.
 */
package com.zalleren.appointment.ui.homepage;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private final UserFeedActivity activity;

	private BackClickListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(final UserFeedActivity activity) {
		return new BackClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		activity.onViewClicked(v);
	}
}
