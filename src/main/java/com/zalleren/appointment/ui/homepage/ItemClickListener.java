/*
 * Implements ShareCallback by forwarding each result object and its which value to the activity's
 * onShareItemResult, doing no processing of its own.
 */
package com.zalleren.appointment.ui.homepage;

import com.zalleren.appointment.social.ShareCallback;

final class ItemClickListener implements ShareCallback {
	private final UserFeedActivity activity;

	private ItemClickListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static ShareCallback create(final UserFeedActivity activity) {
		return new ItemClickListener(activity);
	}

	@Override
	public void onResult(Object o, int which) {
		activity.onShareItemResult(o, which);
	}
}
