/*
 * Binds FollowingRecommendFragment's recycler view and pull-to-refresh frame from the layout, and
 * reads the x20 dimension into mSpace as whole pixels. unbind only drops its own reference to the
 * fragment and throws if called a second time. The fragment's view fields are left set.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FollowingRecommendFragment_ViewBinding implements Unbinder {

    private FollowingRecommendFragment mTarget;

    @UiThread
    public FollowingRecommendFragment_ViewBinding(FollowingRecommendFragment target, View source) {
        mTarget = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);

        // Dimension fields are read from resources, not found as views, so they need no id lookup.
        target.mSpace = source.getContext().getResources().getDimensionPixelSize(R.dimen.x20);
    }

    @Override
    public void unbind() {
        // mTarget marks the binding as live, so a second unbind fails at once.
        if (mTarget == null) throw new IllegalStateException("UnBinder already cleared.");

        mTarget = null;
    }
}
