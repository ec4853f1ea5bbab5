/*
 * Stateless RxJava error callback that prints each received Throwable's stack trace.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class BindMobileErrorPrinter
  implements Action1
{
  /**
   * One shared instance suffices since the class holds no state.
   */
  private static final BindMobileErrorPrinter INSTANCE = new BindMobileErrorPrinter();

  private BindMobileErrorPrinter()
  {
  }

  public static Action1 getInstance()
  {
    return INSTANCE;
  }

  @Override
  public void call(Object value)
  {
    ((Throwable)value).printStackTrace();
  }
}
