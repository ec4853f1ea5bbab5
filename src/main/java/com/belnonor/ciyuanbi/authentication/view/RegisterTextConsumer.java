package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Forwards each Void value to RegisterActivity.submitRegister, which ignores the value itself.
 */
final class RegisterTextConsumer
  implements b_2
{
  private final RegisterActivity activity;

  private RegisterTextConsumer(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public static b_2 create(RegisterActivity activity)
  {
    return new RegisterTextConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    RegisterActivity.submitRegister(this.activity, (Void)value);
  }
}
