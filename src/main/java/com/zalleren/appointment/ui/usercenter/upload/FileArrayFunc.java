/*
 * Shared stateless RxJava mapper that turns a File array into an Observable emitting each element
 * in array order.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class FileArrayFunc implements rx.functions.Func1
{
  private static final FileArrayFunc INSTANCE = new FileArrayFunc();

  private FileArrayFunc() {}

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(final Object t1) {
    return rx.Observable.from((Object[]) (File[]) t1);
  }
}
