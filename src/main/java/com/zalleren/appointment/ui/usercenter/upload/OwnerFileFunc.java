/*
 * RxJava mapping function bound to a single ClearCachePresenter; it casts each item to File and
 * returns whatever the static calculateSize yields for that presenter and file.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class OwnerFileFunc implements rx.functions.Func1 {
  private final ClearCachePresenter owner;

  private OwnerFileFunc(final ClearCachePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Func1 bind(final ClearCachePresenter presenter) {
    return new OwnerFileFunc(presenter);
  }

  @Override public Object call(final Object cacheFile) {
    return ClearCachePresenter.calculateSize(owner, (File)cacheFile);
  }
}
