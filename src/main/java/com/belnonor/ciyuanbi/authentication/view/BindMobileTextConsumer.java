package com.belnonor.ciyuanbi.authentication.view;

import e.c.b_2;

/**
 * Forwards each value, cast to CharSequence, to BindMobileActivity.send; any other type throws
 * ClassCastException.
 */
final class BindMobileTextConsumer
  implements b_2
{
  private final BindMobileActivity activity;

  private BindMobileTextConsumer(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static b_2 create(BindMobileActivity activity)
  {
    return new BindMobileTextConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    BindMobileActivity.send(this.activity, (CharSequence)value);
  }
}
