/*
 * Extends the base feed binding by reading the no-more-data string from the source view's
 * resources into the fragment's mNoMoreDataTxt field, which getEmptyText returns.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseFeedFragment_ViewBinding;

public class AppointShowFragment_ViewBinding extends BaseFeedFragment_ViewBinding {

    @UiThread
    public AppointShowFragment_ViewBinding(AppointShowFragment target, View source) {
        super(target, source);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mNoMoreDataTxt = res.getString(R.string.no_more_data);
    }
}
