/*
 * Looks up the fragment's pull-to-refresh frame and RecyclerView in the inflated view and assigns
 * them to its fields, failing if either id is missing or has the wrong type; unbind clears both
 * fields and may run only once.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class AppointOrderListFragment_ViewBinding implements Unbinder {
  private AppointOrderListFragment target;

  @UiThread
  public AppointOrderListFragment_ViewBinding(AppointOrderListFragment target, View source) {
    this.target = target;

    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointOrderListFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrame = null;
    target.mRecyclerView = null;
  }
}
