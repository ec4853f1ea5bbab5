/*
 * Forwards a dialog cancel event, with the held activity, to LoginActivity.cancel.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.content.DialogInterface;

final class LoginCancelListener
  implements DialogInterface.OnCancelListener
{
  private final LoginActivity activity;

  private LoginCancelListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public static DialogInterface.OnCancelListener create(LoginActivity activity)
  {
    return new LoginCancelListener(activity);
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // The dialog instance that was cancelled is passed through unchanged.
    LoginActivity.cancel(this.activity, dialog);
  }
}
