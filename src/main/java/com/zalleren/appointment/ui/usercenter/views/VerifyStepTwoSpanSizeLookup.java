/*
 * Span source for the step-two grid; headers and items all get the same width.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.v7.widget.GridLayoutManager;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

/**
 * Stateless, so one shared instance is enough; every position takes one span.
 */
final class VerifyStepTwoSpanSizeLookup implements BaseQuickAdapter.SpanSizeLookup {
    private static final VerifyStepTwoSpanSizeLookup INSTANCE = new VerifyStepTwoSpanSizeLookup();

    private VerifyStepTwoSpanSizeLookup() {
    }

    public static BaseQuickAdapter.SpanSizeLookup getInstance() {
        return INSTANCE;
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
        // With one span per position, a grid of N columns places N positions in each row, so 3
        // columns put positions 0 to 2 in the first row.
        return 1;
    }
}
