/*
 * Runnable that tells the adapter no further pages exist; BaseFeedFragment posts it when a
 * load-more reply is an empty list.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class LoadMoreEndAction implements Runnable {
  private final BaseQuickAdapter adapter;

  private LoadMoreEndAction(BaseQuickAdapter adapter) {
    this.adapter = adapter;
  }

  public static Runnable create(BaseQuickAdapter adapter) {
    return new LoadMoreEndAction(adapter);
  }

  public void run() {
    this.adapter.loadMoreEnd();
  }
}
