package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Stateless, so one shared instance serves all callers; every value must be a Throwable.
 */
final class ThrowablePrinter
  implements b_2
{
  private static final ThrowablePrinter INSTANCE = new ThrowablePrinter();

  private ThrowablePrinter()
  {
  }

  public static b_2 getInstance()
  {
    return INSTANCE;
  }

  @Override
  public void call(Object value)
  {
    ((Throwable)value).printStackTrace();
  }
}
