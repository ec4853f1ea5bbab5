package com.belnonor.ciyuanbi.authentication.view;

import e.c.e_2;

/**
 * Maps an elapsed Long to the seconds left. With countdownSeconds at 60, 0 gives 60 and 60 gives
 * 0.
 */
final class RegisterCountdownMapper
  implements e_2
{
  private final RegisterActivity activity;
  
  private RegisterCountdownMapper(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public static e_2 create(RegisterActivity activity)
  {
    return new RegisterCountdownMapper(activity);
  }

  @Override
  public Object a(Object value)
  {
    return RegisterActivity.remainingSeconds(this.activity, (Long)value);
  }
}
