/*
 * Forwards each CharSequence from an RxJava stream, with the held activity, to
 * BindMobileActivity.send.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class BindMobileTextConsumer
  implements Action1
{
  private final BindMobileActivity activity;

  private BindMobileTextConsumer(BindMobileActivity activity)
  {
    this.activity = activity;
  }

  public static Action1 create(BindMobileActivity activity)
  {
    return new BindMobileTextConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    // Any emission that is not a CharSequence fails the cast with ClassCastException before send
    // is reached.
    BindMobileActivity.send(this.activity, (CharSequence)value);
  }
}
