/*
 * Wires CancelOrderFragment's views from an inflated layout: the reason list and prompt text
 * fields, plus a click on the submit button that calls onSubmit; unbind reverses it.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalleren.appointment.R;

public class CancelOrderFragment_ViewBinding implements Unbinder {
  private CancelOrderFragment target;

  private View submitView;

  @UiThread
  public CancelOrderFragment_ViewBinding(final CancelOrderFragment target, View source) {
    this.target = target;

    View view;
    target.mRvReason = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_reason, "field 'mRvReason'", RecyclerView.class);
    target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmit'");
    submitView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // calls onSubmit once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelOrderFragment target = this.target;
    // A second unbind throws; the fields and the submit listener are cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvReason = null;
    target.mTvTitle = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
