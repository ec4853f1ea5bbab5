/*
 * Runnable that marks load-more as failed on the fragment's adapter, looked up through
 * createAdapter when it runs rather than when it is posted.
 */
package com.zalleren.appointment.ui.base;

final class LoadMoreFailAction implements Runnable {
  private final BaseFeedFragment fragment;

  private LoadMoreFailAction(BaseFeedFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(BaseFeedFragment fragment) {
    return new LoadMoreFailAction(fragment);
  }

  public void run() {
    fragment.createAdapter().loadMoreFail();
  }
}
