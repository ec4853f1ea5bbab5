/*
 * RxJava action bound to a single ClearCachePresenter; each emitted value is cast to Long and
 * passed, with that presenter, to the static onCacheSizeCalculated.
 */
package com.zalleren.appointment.ui.usercenter.upload;

final class LongActionBinder implements rx.functions.Action1 {
  private final ClearCachePresenter owner;

  private LongActionBinder(final ClearCachePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 bind(final ClearCachePresenter presenter) {
    return new LongActionBinder(presenter);
  }

  @Override public void call(final Object total) {
    ClearCachePresenter.onCacheSizeCalculated(owner, (Long)total);
  }
}
