/*
 * Shared stateless RxJava two-argument function that casts both inputs to Long and returns
 * ClearCachePresenter.sum of the pair.
 */
package com.zalleren.appointment.ui.usercenter.upload;

final class LongPairFunc implements rx.functions.Func2 {
  private static final LongPairFunc INSTANCE = new LongPairFunc();

  private LongPairFunc() {}

  public static rx.functions.Func2 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(final Object t1, final Object t2) {
    return ClearCachePresenter.sum((Long)t1, (Long)t2);
  }
}
