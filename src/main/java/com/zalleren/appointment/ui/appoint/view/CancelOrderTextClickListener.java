/*
 * Click listener that carries a text fixed at creation; on each click it passes the fragment, that
 * text and the clicked view to CancelOrderFragment.handleSubmitConfirm.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

final class CancelOrderTextClickListener implements View.OnClickListener {
  private final CancelOrderFragment fragment;
  private final String text;

  private CancelOrderTextClickListener(CancelOrderFragment fragment, String text) {
    this.fragment = fragment;
    this.text = text;
  }

  public static View.OnClickListener create(CancelOrderFragment fragment, String text) {
    return new CancelOrderTextClickListener(fragment, text);
  }

  public void onClick(View view) {
    CancelOrderFragment.handleSubmitConfirm(this.fragment, this.text, view);
  }
}
