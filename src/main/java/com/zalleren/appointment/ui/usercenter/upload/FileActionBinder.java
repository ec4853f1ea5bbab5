/*
 * RxJava action bound to a single ClearCachePresenter; each emitted item is cast to File and
 * handed to that presenter's deleteRecursively.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class FileActionBinder implements rx.functions.Action1 {
  private final ClearCachePresenter owner;

  private FileActionBinder(final ClearCachePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 bind(final ClearCachePresenter presenter) {
    return new FileActionBinder(presenter);
  }

  @Override public void call(final Object cacheFile) {
    owner.deleteRecursively((File)cacheFile);
  }
}
