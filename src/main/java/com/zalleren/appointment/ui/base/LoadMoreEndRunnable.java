/*
 * Wraps one adapter call as a Runnable: when run, it calls loadMoreEnd on the captured adapter,
 * wherever the Runnable is executed.
 */
package com.zalleren.appointment.ui.base;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class LoadMoreEndRunnable implements Runnable {
    private final BaseQuickAdapter adapter;

    private LoadMoreEndRunnable(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(BaseQuickAdapter adapter) {
        return new LoadMoreEndRunnable(adapter);
    }

    @Override
    public void run() {
        adapter.loadMoreEnd();
    }
}
