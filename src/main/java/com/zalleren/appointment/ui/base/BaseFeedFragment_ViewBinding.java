/*
 * Binds BaseFeedFragment.mRecycler to R.id.rv in the given view and clears it on unbind;
 * findRequiredViewAsType throws when the view is missing or of another type, and a second unbind
 * throws IllegalStateException.
 */
package com.zalleren.appointment.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.zalleren.appointment.R;

public class BaseFeedFragment_ViewBinding implements Unbinder {
  private BaseFeedFragment target;

  @UiThread
  public BaseFeedFragment_ViewBinding(BaseFeedFragment target, View view) {
    this.target = target;
    target.mRecycler = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rv, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field reset is what makes a repeated unbind fail the check above.
    this.target = null;

    target.mRecycler = null;
  }
}
