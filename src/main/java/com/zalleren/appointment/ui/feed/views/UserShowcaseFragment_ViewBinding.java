/*
 * Binds UserShowcaseFragment's ptr frame and list from a given root view and fills its two
 * dimension fields from resources. unbind clears the two views and refuses a second call.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class UserShowcaseFragment_ViewBinding implements Unbinder {
    private UserShowcaseFragment target;

    @UiThread
    public UserShowcaseFragment_ViewBinding(UserShowcaseFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize converts to whole pixels for the current screen, so these fields
        // hold pixels, not dp.
        target.mGirdLayoutSpacing = res.getDimensionPixelSize(R.dimen.x16);
        target.mBeanSize = res.getDimensionPixelSize(R.dimen.x40);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserShowcaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The dimension ints are left as they are; only the view references are cleared.
        target.mPtrFrame = null;
        target.mRecycler = null;
    }

}
