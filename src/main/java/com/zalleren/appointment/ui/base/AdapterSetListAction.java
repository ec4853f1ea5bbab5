/*
 * Runnable that installs a ready List as the adapter's new data when run;
 * BaseFeedFragment.handleListResult posts it on the RecyclerView for a non-empty refresh result.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

import java.util.List;

final class AdapterSetListAction implements Runnable {
  private final BaseQuickAdapter adapter;
  private final List list;

  private AdapterSetListAction(BaseQuickAdapter adapter, List list) {
    this.adapter = adapter;
    this.list = list;
  }

  public static Runnable create(BaseQuickAdapter adapter, List list) {
    return new AdapterSetListAction(adapter, list);
  }

  public void run() {
    this.adapter.setNewData(this.list);
  }
}
