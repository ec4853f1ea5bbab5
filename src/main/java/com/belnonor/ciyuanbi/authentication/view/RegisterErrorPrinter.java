/*
 * Stateless RxJava error callback that prints each received Throwable's stack trace.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class RegisterErrorPrinter
  implements Action1
{
  /**
   * Shared because the class holds no state.
   */
  private static final RegisterErrorPrinter INSTANCE = new RegisterErrorPrinter();

  private RegisterErrorPrinter()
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
