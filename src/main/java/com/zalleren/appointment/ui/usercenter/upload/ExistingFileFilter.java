/*
 * Shared stateless RxJava predicate that casts its argument to File and returns, as a boxed
 * Boolean, whether that path currently exists.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class ExistingFileFilter implements rx.functions.Func1 {
  private static final ExistingFileFilter INSTANCE = new ExistingFileFilter();

  private ExistingFileFilter() {}

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(final Object file) {
    return ((File)file).exists();
  }
}
