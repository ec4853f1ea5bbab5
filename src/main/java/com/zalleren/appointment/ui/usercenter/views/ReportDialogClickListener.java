/*
 * Adapts a ReportActivity to DialogInterface.OnClickListener: each click passes the activity, the
 * dialog and the pressed button index unchanged to the static ReportActivity.access$6800, where
 * the handling lives.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;

final class ReportDialogClickListener implements DialogInterface.OnClickListener {
  private final ReportActivity activity;

  private ReportDialogClickListener(ReportActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(ReportActivity activity) {
    return new ReportDialogClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ReportActivity.access$6800(activity, dialog, which);
  }
}
