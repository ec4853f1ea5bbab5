/*
 * Lets an RxJava map step feed each Long value, with the held activity, to
 * BindMobileActivity.mapToSpan.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Func1;

final class BindMobileCountdownMapper
  implements Func1
{
  private final BindMobileActivity activity;

  private BindMobileCountdownMapper(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static Func1 create(BindMobileActivity activity)
  {
    return new BindMobileCountdownMapper(activity);
  }

  @Override
  public Object call(Object value)
  {
    // The Long cast throws ClassCastException if the upstream emits any other type.
    return BindMobileActivity.mapToSpan(this.activity, (Long)value);
  }
}
