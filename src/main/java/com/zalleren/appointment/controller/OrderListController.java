/*
 * Wraps an AppointOrderAdapter and runs a one-second main-thread loop that advances every order's
 * now and rebinds countdown rows. Loading a page restarts the loop, while clearItems() and
 * release() stop it. The loop also stops by itself once a pass finds no countdown row.
 */
package com.zalleren.appointment.controller;

import android.os.Handler;
import android.os.Looper;

import com.zalleren.appointment.model.entity.AppointOrder;
import com.zalleren.appointment.ui.appoint.adapter.AppointOrderAdapter;

import java.util.List;

/**
 * Feeds an order list's adapter and keeps the countdown rows going: once a second each order's
 * server time moves on and the rows with a countdown are bound again, until release().
 */
public class OrderListController {
    private static final long TICK = 1000;

    private final AppointOrderAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Adds TICK to every order, even rows without a countdown, so all orders keep the same clock.
     * It reschedules only when some row is COUNTER_LAYOUT.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean counting = false;
            List<AppointOrder> orders = adapter.getData();
            for (int i = 0; i < orders.size(); i++) {
                AppointOrder order = orders.get(i);
                order.now += TICK;
                if (order.getItemType() == AppointOrder.COUNTER_LAYOUT) {
                    counting = true;
                    // Adapter positions include header rows. With one header, the order at index 2
                    // is rebound at position 3.
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                }
            }
            if (counting) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public OrderListController(AppointOrderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Replaces the rows with the first page. */
    public void refreshItems(List<AppointOrder> orders) {
        adapter.setNewData(orders);
        restart();
    }

    /** Adds the next page after the rows shown. */
    public void appendItems(List<AppointOrder> orders) {
        adapter.addData(orders);
        restart();
    }

    /** Empties the list, so the adapter shows its empty view. */
    public void clearItems() {
        // The loop is stopped because no countdown rows remain. Without this, an empty list would
        // still end the loop, but only after one more tick.
        handler.removeCallbacks(tick);
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /** Stops the countdown; the rows stay as they are. */
    public void release() {
        handler.removeCallbacks(tick);
    }

    /**
     * Removing the pending tick first keeps a single loop. Two pending ticks would add 2000 to now
     * every second.
     */
    private void restart() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
    }
}
