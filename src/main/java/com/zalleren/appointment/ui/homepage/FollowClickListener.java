/*
 * Relays follow clicks to the activity's shared onViewClicked handler with the clicked view,
 * keeping only the activity reference given to create.
 */
package com.zalleren.appointment.ui.homepage;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
	private final UserFeedActivity activity;

	private FollowClickListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(final UserFeedActivity activity) {
		return new FollowClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		activity.onViewClicked(v);
	}
}
