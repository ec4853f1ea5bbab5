/*
 * Binds VerifyStepTwoFragment to its layout. The constructor fills the RecyclerView field, sends
 * debounced clicks on tv_submit to onClick, and sets the two dimension fields in pixels. unbind
 * clears them once and throws on a second call.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class VerifyStepTwoFragment_ViewBinding implements Unbinder {
  private VerifyStepTwoFragment target;

  private View submitView;

  @UiThread
  public VerifyStepTwoFragment_ViewBinding(final VerifyStepTwoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the rv id is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x230);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyStepTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener cuts the click path into the fragment once unbinding is done.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
