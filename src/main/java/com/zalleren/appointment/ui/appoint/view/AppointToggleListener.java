/*
 * Click listener that forwards each click, with its view, to AppointActivity.handleToggle for the
 * activity it was created with.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class AppointToggleListener implements View.OnClickListener {
  private final AppointActivity activity;

  private AppointToggleListener(AppointActivity activity) {
    this.activity = activity;
  }

  /**
   * Factory; the constructor is private.
   */
  public static View.OnClickListener create(AppointActivity activity) {
    return new AppointToggleListener(activity);
  }

  @Override
  public void onClick(View view) {
    AppointActivity.handleToggle(activity, view);
  }
}
