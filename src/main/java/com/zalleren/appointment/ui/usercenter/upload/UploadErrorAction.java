/*
 * RxJava error callback bound to one UploadPresenter; the received object is cast to Throwable and
 * forwarded to onUploadError, which hides progress, shows a toast and resets the image counters.
 */
package com.zalleren.appointment.ui.usercenter.upload;

final class UploadErrorAction implements rx.functions.Action1 {
  private final UploadPresenter presenter;

  private UploadErrorAction(final UploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 bind(final UploadPresenter presenter) {
    return new UploadErrorAction(presenter);
  }

  @Override public void call(final Object e) {
    presenter.onUploadError((Throwable)e);
  }
}
