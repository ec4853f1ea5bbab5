/*
 * Binds a dialog button click to one comment: create captures a CommentOptionsListener and a
 * CommentInfo, and onClick passes both, with the dialog and the pressed button index, to
 * CommentOptionsListener.access$4500.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.DialogInterface;

import com.zalleren.appointment.model.entity.CommentInfo;

final class CommentOptionsForwarder4500 implements DialogInterface.OnClickListener {
  private final CommentOptionsListener controller;

  /**
   * Fixed at creation, so every click this instance receives goes out with the same CommentInfo.
   */
  private final CommentInfo comment;

  private CommentOptionsForwarder4500(CommentOptionsListener controller, CommentInfo comment) {
    this.controller = controller;
    this.comment = comment;
  }

  public static DialogInterface.OnClickListener create(CommentOptionsListener controller, CommentInfo comment) {
    return new CommentOptionsForwarder4500(controller, comment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    CommentOptionsListener.access$4500(controller,comment,dialog,which);
  }
}
