/*
 * Adapts AppointTypeSelector's selection callback to the activity by handing each chosen
 * AppointType to handleAppointType. The factory returns it typed as the selector's listener
 * interface, so callers see only that contract and never this class.
 */
package com.zalleren.appointment.ui.homepage;

import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.ui.widgets.AppointTypeSelector;

final class AppointTypeListener implements AppointTypeSelector.AppointTypeSelectListener {
	private final UserFeedActivity activity;

	private AppointTypeListener(final UserFeedActivity activity) {
		this.activity = activity;
	}

	public static AppointTypeSelector.AppointTypeSelectListener create(final UserFeedActivity activity) {
		return new AppointTypeListener(activity);
	}

	@Override
	public void onAppointTypeSelected(AppointType type) {
		activity.handleAppointType(type);
	}
}
