package com.zalleren.appointment.ui.usercenter.upload;

import com.zalleren.appointment.model.entity.PhotoEntry;

final class PhotoPathFunc implements e.c.e_2 {
  private static final PhotoPathFunc INSTANCE = new PhotoPathFunc();

  private PhotoPathFunc() {}

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  /**
   * The argument must be a PhotoEntry; only its path string is kept.
   */
  @Override public Object a(final Object photoEntry) {
    return ((PhotoEntry)photoEntry).path;
  }
}
