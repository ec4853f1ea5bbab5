package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the dialog and the pressed button index to
 * AccountActivity.access$5800.
 */
final class AccountDialogClickListener implements DialogInterface.OnClickListener {
  private final AccountActivity activity;

  private AccountDialogClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static DialogInterface.OnClickListener create(AccountActivity activity) {
    return new AccountDialogClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AccountActivity.access$5800(activity, dialog, which);
  }
}
