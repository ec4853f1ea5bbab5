package com.zalleren.appointment.ui.usercenter.views;

import android.support.v7.widget.GridLayoutManager;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

/**
 * Stateless, so one shared instance is enough; span size per position comes from
 * VerifyStepTwoFragment.getSpanSize with the given layout manager.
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
        return VerifyStepTwoFragment.getSpanSize(gridLayoutManager, i);
    }
}
