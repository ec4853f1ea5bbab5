/*
 * An RxJava Action1 that passes each emitted value, with the captured fragment, to
 * CancelOrderFragment.handleTextChanged.
 */
package com.zalleren.appointment.ui.appoint.view;

final class CancelOrderMessageCallback implements rx.functions.Action1 {
  private final CancelOrderFragment fragment;

  private CancelOrderMessageCallback(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(CancelOrderFragment fragment) {
    return new CancelOrderMessageCallback(fragment);
  }

  public void call(Object value) {
    // The value is cast to CharSequence, so any other type emitted here throws ClassCastException.
    CancelOrderFragment.handleTextChanged(this.fragment, (CharSequence)value);
  }
}
