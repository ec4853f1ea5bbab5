/*
 * Bridges ActionSheet selection to the activity: each position delivered through onTabChanged is
 * passed unchanged to onSheetItemSelected.
 */
package com.zalleren.appointment.ui.homepage;

import com.zalleren.appointment.ui.widgets.ActionSheet;

final class TabChangeListener implements ActionSheet.OnSheetSelectListener {
	private final UserFeedActivity activity;

	private TabChangeListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static ActionSheet.OnSheetSelectListener create(final UserFeedActivity activity) {
		return new TabChangeListener(activity);
	}

	@Override
	public void onTabChanged(int position) {
		activity.onSheetItemSelected(position);
	}
}
