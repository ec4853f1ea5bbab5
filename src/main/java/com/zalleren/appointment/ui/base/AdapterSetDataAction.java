/*
 * Runnable that replaces the adapter's whole data set with the List held in model.data.result;
 * BaseFeedFragment posts it for a non-empty refresh reply.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.appointment.model.entity.Messages;

import java.util.List;

final class AdapterSetDataAction implements Runnable {
  private final BaseQuickAdapter adapter;
  private final Messages.BaseModel model;

  private AdapterSetDataAction(BaseQuickAdapter adapter, Messages.BaseModel model) {
    this.adapter = adapter;
    this.model = model;
  }

  public static Runnable create(BaseQuickAdapter adapter, Messages.BaseModel model) {
    return new AdapterSetDataAction(adapter, model);
  }

  public void run() {
    // setNewData swaps the list instead of appending, so a refresh drops the pages loaded earlier.
    adapter.setNewData((List)model.data.result);
  }
}
