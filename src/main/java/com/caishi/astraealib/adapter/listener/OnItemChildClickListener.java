/*
 * Adapts SimpleClickListener for callers that handle child taps: onItemChildClick forwards to the
 * single abstract method, with the tapped child view and the data index.
 */
package com.caishi.astraealib.adapter.listener;

import android.view.View;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

/** Routes child taps to {@link #onSimpleItemChildClick}; row taps go to the overridable onItemClick. */
public abstract class OnItemChildClickListener extends SimpleClickListener {

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }
}
