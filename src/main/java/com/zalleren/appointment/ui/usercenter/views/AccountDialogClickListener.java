/*
 * Turns a dialog button press into navigation: whichever button it is attached to, onClick ignores
 * the which argument, closes the dialog, and launches the bind-mobile screen from the captured
 * AccountActivity, so the result comes back to that activity under request code 103.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalleren.appointment.authentication.view.BindMobileActivity;

/**
 * The bind-mobile dialog's positive button: dismisses it and opens BindMobileActivity for request
 * 103.
 */
final class AccountDialogClickListener implements DialogInterface.OnClickListener {
  private final AccountActivity activity;

  private AccountDialogClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(AccountActivity activity) {
    return new AccountDialogClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.startActivityForResult(new Intent(activity, BindMobileActivity.class), 103);
  }
}
