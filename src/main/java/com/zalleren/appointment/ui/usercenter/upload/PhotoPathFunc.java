/*
 * Shared stateless RxJava mapper that casts each item to PhotoEntry and returns its path field;
 * UploadPresenter.submit uses it to turn the selected photos into file paths.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import com.zalleren.appointment.model.entity.PhotoEntry;

final class PhotoPathFunc implements rx.functions.Func1 {
  private static final PhotoPathFunc INSTANCE = new PhotoPathFunc();

  private PhotoPathFunc() {}

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(final Object photoEntry) {
    return ((PhotoEntry)photoEntry).path;
  }
}
