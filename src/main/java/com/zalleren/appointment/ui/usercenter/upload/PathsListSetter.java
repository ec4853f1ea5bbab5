/*
 * RxJava action bound to one UploadPresenter that stores each received list, unchecked-cast to
 * List<String>, directly into the presenter's package-visible imagePaths field, replacing any
 * earlier value.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.util.List;

final class PathsListSetter implements rx.functions.Action1 {
  private final UploadPresenter presenter;

  private PathsListSetter(final UploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 bind(final UploadPresenter presenter) {
    return new PathsListSetter(presenter);
  }

  @Override public void call(final Object paths) {
    presenter.imagePaths = (List<String>)paths;
  }
}
