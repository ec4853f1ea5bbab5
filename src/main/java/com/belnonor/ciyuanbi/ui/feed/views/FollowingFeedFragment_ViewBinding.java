/*
 * Runs the base feed binding for the shared views, then fills FollowingFeedFragment's mSpace with
 * the toolbar height converted to whole pixels.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.support.annotation.UiThread;
import android.view.View;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseFeedFragment_ViewBinding;

public class FollowingFeedFragment_ViewBinding extends BaseFeedFragment_ViewBinding {

    @UiThread
    public FollowingFeedFragment_ViewBinding(FollowingFeedFragment target, View source) {
        super(target, source);
        target.mSpace = source.getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }
}
