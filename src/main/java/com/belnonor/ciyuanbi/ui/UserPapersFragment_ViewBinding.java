/*
 * Reads the x11 and toolbar_height dimensions as pixel sizes into the fragment's @BindDimen
 * fields, after the base binding constructor has run.
 */
package com.belnonor.ciyuanbi.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseFeedFragment_ViewBinding;

public class UserPapersFragment_ViewBinding extends BaseFeedFragment_ViewBinding {
    @UiThread
    public UserPapersFragment_ViewBinding(UserPapersFragment target, View source) {
        super(target, source);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mHspace = res.getDimensionPixelSize(R.dimen.x11);
        target.mTop = res.getDimensionPixelSize(R.dimen.toolbar_height);
    }
}
