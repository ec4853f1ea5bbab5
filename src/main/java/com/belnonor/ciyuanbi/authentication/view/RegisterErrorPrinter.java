package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Stateless, so one shared instance serves all callers; every value must be a Throwable.
 */
final class RegisterErrorPrinter
  implements b_2
{
  private static final RegisterErrorPrinter INSTANCE = new RegisterErrorPrinter();

  private RegisterErrorPrinter()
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
