/*
 * Click listener that forwards each click, with its view, to AppointActivity.handleAction for the
 * activity it was created with.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class AppointActionListener implements View.OnClickListener {
  private final AppointActivity activity;

  private AppointActionListener(AppointActivity activity) {
    this.activity = activity;
  }

  /**
   * Factory; the constructor is private.
   */
  public static View.OnClickListener create(AppointActivity activity) {
    return new AppointActionListener(activity);
  }

  @Override
  public void onClick(View view) {
    AppointActivity.handleAction(activity, view);
  }
}
