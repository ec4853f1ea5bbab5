/*
 * RxJava action bound to one UploadPresenter that passes each emitted File to uploadImage; submit
 * subscribes it to the ImageCompressor stream, so every File that stream emits is uploaded.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class UploadVideoAction implements rx.functions.Action1 {
  private final UploadPresenter presenter;

  private UploadVideoAction(final UploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 bind(final UploadPresenter presenter) {
    return new UploadVideoAction(presenter);
  }

  @Override public void call(final Object file) {
    presenter.uploadImage((File)file);
  }
}
