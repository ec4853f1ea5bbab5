/*
 * Bridges AppointTypeSelector's selection callback to AppointActivity.handleTypeSelected, passing
 * the held activity and the chosen AppointType.
 */
package com.zalleren.appointment.ui.appoint.view;

import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.ui.widgets.AppointTypeSelector;

final class AppointTypeListener implements AppointTypeSelector.AppointTypeSelectListener {
  private final AppointActivity activity;

  private AppointTypeListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static AppointTypeSelector.AppointTypeSelectListener create(AppointActivity activity) {
    return new AppointTypeListener(activity);
  }

  @Override
  public void onTypeSelected(AppointType type) {
    // Each selection is forwarded as is, with no filtering.
    AppointActivity.handleTypeSelected(activity, type);
  }
}
