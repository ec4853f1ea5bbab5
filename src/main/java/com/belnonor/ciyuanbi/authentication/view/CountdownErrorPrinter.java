package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Stateless, so one shared instance serves all callers; every value must be a Throwable.
 */
final class CountdownErrorPrinter
  implements b_2
{
  private static final CountdownErrorPrinter INSTANCE = new CountdownErrorPrinter();

  private CountdownErrorPrinter()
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
