package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Forwards each Void value to BindMobileActivity.startCountdown, keeping a reference to the
 * activity.
 */
final class BindMobileTimerConsumer
  implements b_2
{
  private final BindMobileActivity activity;

  private BindMobileTimerConsumer(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static b_2 create(BindMobileActivity activity)
  {
    return new BindMobileTimerConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    BindMobileActivity.startCountdown(this.activity, (Void)value);
  }
}
