/*
 * Provides a single shared span-size lookup, created once in the static initializer, that returns
 * 1 for every position, so each grid item occupies one column; getInstance hands out that same
 * object each time.
 */
package com.zalleren.appointment.ui.publish.view;

import android.support.v7.widget.GridLayoutManager;

import com.caishi.astraealib.adapter.BaseQuickAdapter;

final class PublishPhotoSpanSizeLookup implements BaseQuickAdapter.SpanSizeLookup {
    private static final PublishPhotoSpanSizeLookup INSTANCE;
    
    private PublishPhotoSpanSizeLookup() {
    }
    
    @Override
    public int getSpanSize(final GridLayoutManager layoutManager, final int position) {
        return 1;
    }
    
    public static BaseQuickAdapter.SpanSizeLookup getInstance() {
        return PublishPhotoSpanSizeLookup.INSTANCE;
    }
    
    static {
        INSTANCE = new PublishPhotoSpanSizeLookup();
    }
}
