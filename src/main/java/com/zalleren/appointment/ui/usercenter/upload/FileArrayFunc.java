package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class FileArrayFunc implements e.c.e_2
{
  private static final FileArrayFunc INSTANCE = new FileArrayFunc();

  private FileArrayFunc() {}

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  /**
   * The argument must be a File[]; the cast passes it as Object[].
   */
  @Override public Object a(final Object t1) {
    return e.f_2.a((Object[]) (File[]) t1);
  }
}
