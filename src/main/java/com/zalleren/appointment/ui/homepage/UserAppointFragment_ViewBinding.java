/*
 * Binds the fragment's mRecyclerView field to the required view with id rv under the given root,
 * and unbind releases that reference.
 */
package com.zalleren.appointment.ui.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class UserAppointFragment_ViewBinding implements Unbinder {
  private UserAppointFragment target;

  @UiThread
  public UserAppointFragment_ViewBinding(UserAppointFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if rv is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAppointFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
