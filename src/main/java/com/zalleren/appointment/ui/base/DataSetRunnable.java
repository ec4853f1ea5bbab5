/*
 * Wraps an adapter update as a Runnable: when run, it appends the given items to the adapter and
 * then calls loadMoreComplete, in that order, so the new rows exist before loading is reported
 * done.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

import java.util.List;

final class DataSetRunnable implements Runnable {
    private final BaseQuickAdapter adapter;
    private final List items;

    private DataSetRunnable(BaseQuickAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    public static Runnable create(BaseQuickAdapter adapter, List items) {
        return new DataSetRunnable(adapter, items);
    }

    @Override
    public void run() {
        adapter.addData(items);
        adapter.loadMoreComplete();
    }
}
