package com.zalleren.appointment.ui.usercenter.upload;

final class LongActionBinder implements e.c.b_2 {
  private final ClearCachePresenter owner;

  private LongActionBinder(final ClearCachePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 bind(final ClearCachePresenter presenter) {
    return new LongActionBinder(presenter);
  }

  /**
   * Hands the total, cast to Long, to the bound presenter's onCacheSizeCalculated.
   */
  @Override public void call(final Object total) {
    ClearCachePresenter.onCacheSizeCalculated(owner, (Long)total);
  }
}
