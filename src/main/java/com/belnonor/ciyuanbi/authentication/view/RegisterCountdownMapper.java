/*
 * Lets an RxJava map step turn each elapsed-tick Long into seconds left via
 * RegisterActivity.remainingSeconds.
 */
package com.belnonor.ciyuanbi.authentication.view;

import rx.functions.Func1;

final class RegisterCountdownMapper
  implements Func1
{
  private final RegisterActivity activity;
  
  private RegisterCountdownMapper(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public static Func1 create(RegisterActivity activity)
  {
    return new RegisterCountdownMapper(activity);
  }

  @Override
  public Object call(Object value)
  {
    // Returns an Integer, matching the Subscriber<Integer> that consumes the countdown.
    return RegisterActivity.remainingSeconds(this.activity, (Long)value);
  }
}
