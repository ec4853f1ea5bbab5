/*
 * Forwards each event of a Void-typed RxJava stream, with the held activity, to
 * BindMobileActivity.resend.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class BindMobileResendConsumer
  implements Action1
{
  private final BindMobileActivity activity;

  private BindMobileResendConsumer(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static Action1 create(BindMobileActivity activity)
  {
    return new BindMobileResendConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    // Casting to Void succeeds only for null, the one value a Void stream can carry.
    BindMobileActivity.resend(this.activity, (Void)value);
  }
}
