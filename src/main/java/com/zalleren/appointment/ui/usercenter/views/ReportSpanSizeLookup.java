/*
 * Stateless SpanSizeLookup whose span size for each grid position comes from the static
 * ReportActivity.getSpanSize, given the layout manager and the position.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.v7.widget.GridLayoutManager;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class ReportSpanSizeLookup implements BaseQuickAdapter.SpanSizeLookup {
    /**
     * Shared singleton, since the lookup keeps no fields.
     */
    private static final ReportSpanSizeLookup INSTANCE = new ReportSpanSizeLookup();

    private ReportSpanSizeLookup() {
    }

    public static BaseQuickAdapter.SpanSizeLookup getInstance() {
        return INSTANCE;
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
        return ReportActivity.getSpanSize(gridLayoutManager, i);
    }
}
