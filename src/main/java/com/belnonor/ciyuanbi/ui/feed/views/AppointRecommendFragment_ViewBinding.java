/*
 * Generated binding that runs the base feed binding, then reads four dimension resources as pixel
 * sizes into the fragment's spacing fields. It overrides no unbind, so these int fields keep their
 * values.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseFeedFragment_ViewBinding;

public class AppointRecommendFragment_ViewBinding extends BaseFeedFragment_ViewBinding {
    @UiThread
    public AppointRecommendFragment_ViewBinding(AppointRecommendFragment target, View source) {
        super(target, source);
        Resources res = source.getContext().getResources();
        target.mHspace = res.getDimensionPixelSize(R.dimen.x29);
        target.mHspace2 = res.getDimensionPixelSize(R.dimen.x80);
        target.mVspace = res.getDimensionPixelSize(R.dimen.y32);
        target.mVspace2 = res.getDimensionPixelSize(R.dimen.y50);
    }
}
