package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class UploadVideoAction implements e.c.b_2 {
  private final UploadPresenter presenter;

  private UploadVideoAction(final UploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static e.c.b_2 bind(final UploadPresenter presenter) {
    return new UploadVideoAction(presenter);
  }

  /**
   * Each File the compressor emits goes to the presenter's uploadImage, one call per image.
   */
  @Override public void call(final Object file) {
    presenter.uploadImage((File)file);
  }
}
