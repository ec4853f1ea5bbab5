/*
 * Rx callback that carries a file name to the presenter. Each call casts the emitted object to
 * File and hands the stored name and that file to MomentPublishPresenter.uploadImage.
 */
package com.zalleren.appointment.ui.publish.presenter;

import java.io.File;

final class SaveFileAction implements rx.functions.Action1 {
  private final MomentPublishPresenter presenter;
  private final String fileName;

  private SaveFileAction(MomentPublishPresenter presenter, String fileName) {
    this.presenter = presenter;
    this.fileName = fileName;
  }

  public static rx.functions.Action1 create(MomentPublishPresenter presenter, String fileName) {
    return new SaveFileAction(presenter, fileName);
  }

  @Override public void call(Object file) {
    presenter.uploadImage(fileName, (File) file);
  }
}
