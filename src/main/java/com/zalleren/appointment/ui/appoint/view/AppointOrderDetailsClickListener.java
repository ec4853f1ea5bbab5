/*
 * Click listener that forwards each click and its view to AppointOrderDetailsFragment.handleClick
 * for the fragment it holds.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class AppointOrderDetailsClickListener implements View.OnClickListener {
  private final AppointOrderDetailsFragment fragment;

  private AppointOrderDetailsClickListener(AppointOrderDetailsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Factory; the result is typed as the plain OnClickListener interface.
   */
  public static View.OnClickListener create(AppointOrderDetailsFragment fragment) {
    return new AppointOrderDetailsClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    AppointOrderDetailsFragment.handleClick(fragment, view);
  }
}
