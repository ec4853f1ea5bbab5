package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class OwnerFileFunc implements e.c.e_2 {
  private final ClearCachePresenter owner;

  private OwnerFileFunc(final ClearCachePresenter owner) {
    this.owner = owner;
  }

  public static e.c.e_2 bind(final ClearCachePresenter presenter) {
    return new OwnerFileFunc(presenter);
  }

  /**
   * Passes each File, with the bound presenter, to ClearCachePresenter.calculateSize.
   */
  @Override public Object a(final Object cacheFile) {
    return ClearCachePresenter.calculateSize(owner, (File)cacheFile);
  }
}
