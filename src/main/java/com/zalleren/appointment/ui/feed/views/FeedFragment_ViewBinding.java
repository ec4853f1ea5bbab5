/*
 * Fills FeedFragment's view fields from the inflated view and its dimension fields from resources,
 * then clears them again in unbind.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import in.srain.cube.views.ptr.PtrFrameLayout;

import com.zalleren.appointment.R;

/**
 * Binds FeedFragment's list, pull-to-refresh frame and dimensions (each dimension field of a
 * declaration takes that declaration's dimension).
 */
public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    // The "required" lookups fail if the layout lacks these ids, and the quoted names appear in
    // that error.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrFrameLayout.class);

    // The dimensions are read once at bind time in pixels, so they match the device density when
    // the fragment is created.
    Resources res = source.getContext().getResources();
    target.mSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mAudioMinWidth = res.getDimensionPixelSize(R.dimen.x350);
    target.mAudioMaxWidth = res.getDimensionPixelSize(R.dimen.x350);
    target.mBeanSize = res.getDimensionPixelSize(R.dimen.x40);
    target.mHSpacing = res.getDimensionPixelSize(R.dimen.x40);
  }

  @CallSuper
  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind throws instead of silently clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; the dimension values stay on the fragment.
    target.mRecycler = null;
    target.mPtrFrame = null;
  }
}
