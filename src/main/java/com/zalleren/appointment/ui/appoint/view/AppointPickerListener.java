/*
 * Custom-layout callback for the picker library: the picker's custom layout view is handed to
 * AppointActivity.handleViewClick with the held activity.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class AppointPickerListener implements com.bigkoo.pickerview.listener.CustomListener {
  private final AppointActivity activity;

  private AppointPickerListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static com.bigkoo.pickerview.listener.CustomListener create(AppointActivity activity) {
    return new AppointPickerListener(activity);
  }

  @Override
  public void customLayout(View view) {
    AppointActivity.handleViewClick(activity, view);
  }
}
