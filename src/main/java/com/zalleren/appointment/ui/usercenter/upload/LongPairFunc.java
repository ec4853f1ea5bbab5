package com.zalleren.appointment.ui.usercenter.upload;

final class LongPairFunc implements e.c.f_2 {
  private static final LongPairFunc INSTANCE = new LongPairFunc();

  private LongPairFunc() {}

  public static e.c.f_2 getInstance() {
    return INSTANCE;
  }

  /**
   * Both arguments must be Long; combined through ClearCachePresenter.sum.
   */
  @Override public Object a(final Object t1, final Object t2) {
    return ClearCachePresenter.sum((Long)t1, (Long)t2);
  }
}
