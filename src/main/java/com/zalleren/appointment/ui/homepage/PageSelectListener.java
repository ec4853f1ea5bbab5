/*
 * Forwards the tab index reported by PagerTabs to the activity's onPageTabSelected unchanged,
 * keeping no state besides the activity reference.
 */
package com.zalleren.appointment.ui.homepage;

import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

final class PageSelectListener implements PagerTabs.IndexListener {
	private final UserFeedActivity activity;

	private PageSelectListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static PagerTabs.IndexListener create(final UserFeedActivity activity) {
		return new PageSelectListener(activity);
	}

	@Override
	public void onPageSelected(int tabIndex) {
		activity.onPageTabSelected(tabIndex);
	}
}
