/*
 * Forwards each checked-state change of a CompoundButton to
 * CancelOrderFragment.handleOtherChecked, along with the fragment given to create; create is the
 * only way to build one, since the constructor is private.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.widget.CompoundButton;

final class CancelOrderCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final CancelOrderFragment fragment;

  private CancelOrderCheckedListener(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static CompoundButton.OnCheckedChangeListener create(CancelOrderFragment fragment) {
    return new CancelOrderCheckedListener(fragment);
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    CancelOrderFragment.handleOtherChecked(this.fragment, button, isChecked);
  }
}
