/*
 * One shared, stateless long-click listener. It returns true for every view, so each long press it
 * receives counts as consumed.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.view.View;

final class ConsumingLongClickListener implements View.OnLongClickListener {
    private static final ConsumingLongClickListener INSTANCE = new ConsumingLongClickListener();

    private ConsumingLongClickListener() {
    }

    public static View.OnLongClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
