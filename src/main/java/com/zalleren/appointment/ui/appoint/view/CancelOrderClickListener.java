/*
 * Routes view clicks to CancelOrderFragment.handleOtherClick with the fragment captured by create,
 * so the fragment can register it as a plain View.OnClickListener.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class CancelOrderClickListener implements View.OnClickListener {
  private final CancelOrderFragment fragment;

  private CancelOrderClickListener(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CancelOrderFragment fragment) {
    return new CancelOrderClickListener(fragment);
  }

  public void onClick(View view) {
    CancelOrderFragment.handleOtherClick(this.fragment, view);
  }
}
