/*
 * Stateless RxJava error callback that prints each received Throwable's stack trace.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class ThrowablePrinter
  implements Action1
{
  /**
   * One shared instance; there is no state to keep apart.
   */
  private static final ThrowablePrinter INSTANCE = new ThrowablePrinter();

  private ThrowablePrinter()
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
