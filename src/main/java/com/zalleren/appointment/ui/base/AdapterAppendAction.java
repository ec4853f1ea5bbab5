/*
 * Runnable that appends a page of results: it adds the list in model.data.result to the adapter,
 * then marks the load-more request complete.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.appointment.model.entity.Messages;

import java.util.List;

final class AdapterAppendAction implements Runnable {
  private final Messages.BaseModel model;
  private final BaseQuickAdapter adapter;

  private AdapterAppendAction(BaseQuickAdapter adapter, Messages.BaseModel model) {
    this.adapter = adapter;
    this.model = model;
  }

  public static Runnable create(BaseQuickAdapter adapter, Messages.BaseModel model) {
    return new AdapterAppendAction(adapter, model);
  }

  public void run() {
    // The cast assumes result is a List; BaseFeedFragment posts this only after checking that
    // result is a non-empty List.
    adapter.addData((List)model.data.result);
    adapter.loadMoreComplete();
  }
}
