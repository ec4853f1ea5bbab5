package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

/**
 * Stateless shared instance; returns whether the given File exists on disk.
 */
final class ExistingFileFilter implements e.c.e_2 {
  private static final ExistingFileFilter INSTANCE = new ExistingFileFilter();

  private ExistingFileFilter() {}

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  @Override public Object a(final Object file) {
    return ((File)file).exists();
  }
}
