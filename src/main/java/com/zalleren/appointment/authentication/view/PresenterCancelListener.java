/*
 * Routes a dialog cancel to the presenter's cancelUpload and passes the dialog along.
 * UserInfoCompletionActivity makes a new one for each loading dialog it shows, so cancelling
 * reaches the presenter that was held when the dialog opened.
 */
package com.zalleren.appointment.authentication.view;

import android.content.DialogInterface;

import com.zalleren.appointment.authentication.contract.AvatarContract;

public final class PresenterCancelListener implements DialogInterface.OnCancelListener {
  private final AvatarContract.View2 presenter;

  private PresenterCancelListener(AvatarContract.View2 presenter) {
    this.presenter = presenter;
  }

  public static DialogInterface.OnCancelListener create(AvatarContract.View2 presenter) {
    return new PresenterCancelListener(presenter);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    presenter.cancelUpload(dialog);
  }
}
