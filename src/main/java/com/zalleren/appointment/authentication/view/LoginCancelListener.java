/*
 * Turns a dialog cancel into a call to LoginActivity.cancelLogin and hands over the cancelled
 * dialog, and create binds each listener to a single activity instance.
 */
package com.zalleren.appointment.authentication.view;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
  private final LoginActivity activity;

  private LoginCancelListener(LoginActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnCancelListener create(LoginActivity activity) {
    return new LoginCancelListener(activity);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.cancelLogin(dialog);
  }
}
