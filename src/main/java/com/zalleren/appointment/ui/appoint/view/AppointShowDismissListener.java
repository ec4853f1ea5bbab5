/*
 * Adapts a dialog dismissal to AppointShowFragment: the listener holds one fragment and passes it,
 * with the dismissed dialog, to AppointShowFragment.access$6100.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.DialogInterface;

final class AppointShowDismissListener implements DialogInterface.OnDismissListener {
  private final AppointShowFragment fragment;

  private AppointShowDismissListener(AppointShowFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnDismissListener create(AppointShowFragment fragment) {
    return new AppointShowDismissListener(fragment);
  }

  public void onDismiss(DialogInterface dialog) {
    AppointShowFragment.access$6100(this.fragment, dialog);
  }
}
