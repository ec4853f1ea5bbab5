package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

import com.caishi.astraealib.adapter.BaseViewHolder;

/**
 * Forwards item clicks, both integer arguments and the holder, to
 * VerifyPrepareFragment.onListItemClicked in the order they arrive.
 */
final class VerifyPrepareItemListener implements BaseViewHolder.ItemViewListener {
    private final VerifyPrepareFragment fragment;

    private VerifyPrepareItemListener(VerifyPrepareFragment verifyPrepareFragment) {
        this.fragment = verifyPrepareFragment;
    }

    public static BaseViewHolder.ItemViewListener create(VerifyPrepareFragment verifyPrepareFragment) {
        return new VerifyPrepareItemListener(verifyPrepareFragment);
    }

    @Override
    public void onItemClicked(View view, int i, int i2, BaseViewHolder baseViewHolder) {
        VerifyPrepareFragment.onListItemClicked(fragment, view, i, i2, baseViewHolder);
    }
}
