/*
 * Forwards each event from the confirm button's throttled click stream, with the held activity, to
 * RegisterActivity.submitRegister.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Action1;

final class RegisterTextConsumer
  implements Action1
{
  private final RegisterActivity activity;

  private RegisterTextConsumer(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public static Action1 create(RegisterActivity activity)
  {
    return new RegisterTextConsumer(activity);
  }

  @Override
  public void call(Object value)
  {
    // The Void cast passes only null, the value click streams carry.
    RegisterActivity.submitRegister(this.activity, (Void)value);
  }
}
