/*
 * Click listener that forwards each click, with its view, to AppointActivity.handleClick for the
 * activity it holds.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class AppointClickListener implements View.OnClickListener {
  private final AppointActivity activity;

  private AppointClickListener(AppointActivity activity) {
    this.activity = activity;
  }

  /**
   * Only way to build one; the result is typed as the plain interface.
   */
  public static View.OnClickListener create(AppointActivity activity) {
    return new AppointClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    AppointActivity.handleClick(activity, view);
  }
}
