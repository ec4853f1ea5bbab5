/*
 * Adapts an Rx error callback to the presenter: each call casts the received object to Throwable
 * and passes it to MomentPublishPresenter.onCompressFailed.
 */
package com.zalleren.appointment.ui.publish.presenter;

final class ErrorAction implements rx.functions.Action1 {
  private final MomentPublishPresenter presenter;

  private ErrorAction(MomentPublishPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 create(MomentPublishPresenter presenter) {
    return new ErrorAction(presenter);
  }

  @Override public void call(Object error) {
    presenter.onCompressFailed((Throwable) error);
  }
}
