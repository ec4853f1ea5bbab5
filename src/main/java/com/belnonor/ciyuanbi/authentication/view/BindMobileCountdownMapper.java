package com.belnonor.ciyuanbi.authentication.view;

import e.c.e_2;

/**
 * Passes each value, cast to Long, to BindMobileActivity.mapToSpan; any other type throws
 * ClassCastException.
 */
final class BindMobileCountdownMapper
  implements e_2
{
  private final BindMobileActivity activity;

  private BindMobileCountdownMapper(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static e_2 create(BindMobileActivity activity)
  {
    return new BindMobileCountdownMapper(activity);
  }

  @Override
  public Object a(Object value)
  {
    return BindMobileActivity.mapToSpan(this.activity, (Long)value);
  }
}
