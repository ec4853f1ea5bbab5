/*
 * Passes chat clicks to onViewClicked, shared with the other click adapters, so the activity
 * distinguishes them only by the view it receives.
 */
package com.zalleren.appointment.ui.homepage;

import android.view.View;

final class ChatClickListener implements View.OnClickListener {
	private final UserFeedActivity activity;

	private ChatClickListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(final UserFeedActivity activity) {
		return new ChatClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		activity.onViewClicked(v);
	}
}
