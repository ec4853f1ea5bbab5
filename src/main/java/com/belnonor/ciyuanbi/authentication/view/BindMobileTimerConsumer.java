/*
 * Forwards each event of a Void-typed RxJava stream, with the held activity, to
 * BindMobileActivity.startCountdown.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class BindMobileTimerConsumer
  implements Action1
{
  private final BindMobileActivity activity;

  private BindMobileTimerConsumer(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static Action1 create(BindMobileActivity activity)
  {
    return new BindMobileTimerConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    // As with any Void cast, only null passes; other values throw ClassCastException.
    BindMobileActivity.startCountdown(this.activity, (Void)value);
  }
}
