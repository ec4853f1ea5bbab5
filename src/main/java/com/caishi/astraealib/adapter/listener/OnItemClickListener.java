/*
 * Adapts SimpleClickListener for callers that need only row taps: onItemClick forwards to the
 * single abstract method with the row view and data index.
 */
package com.caishi.astraealib.adapter.listener;

import android.view.View;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

/** Routes row taps to {@link #onSimpleItemClick}; child taps go to the overridable onItemChildClick. */
public abstract class OnItemClickListener extends SimpleClickListener {

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }
}
