package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Forwards each Void value to BindMobileActivity.resend, keeping a reference to the activity.
 */
final class BindMobileResendConsumer
  implements b_2
{
  private final BindMobileActivity activity;

  private BindMobileResendConsumer(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static b_2 create(BindMobileActivity activity)
  {
    return new BindMobileResendConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    BindMobileActivity.resend(this.activity, (Void)value);
  }
}
