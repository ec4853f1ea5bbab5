/*
 * Connects VerifyStepThreeFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and routes clicks on the upload, cover and
 * submit views to the fragment's onClick through debouncing listeners. It also fills the three
 * dimension fields in pixels. unbind reverses all of this and may run only once.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;

public class VerifyStepThreeFragment_ViewBinding implements Unbinder {
  private VerifyStepThreeFragment target;

  private View uploadView;

  private View coverView;

  private View submitView;

  @UiThread
  public VerifyStepThreeFragment_ViewBinding(final VerifyStepThreeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so each of these views must
    // exist in fragment_verify_step_three.
    target.mIvPlay = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay'");
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'mTvUpload' and method 'onClick'");
    target.mTvUpload = view;
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
    // The same view is both the cover field and a click source, so it is cast to SimpleDraweeView
    // and also kept in coverView for unbind.
    target.mCover = Utils.castView(view, R.id.cover, "field 'mCover'", SimpleDraweeView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvVideoHint = Utils.findRequiredViewAsType(source, R.id.tv_video_hint, "field 'mTvVideoHint'", TextView.class);
    // tv_submit has no field in the fragment; it is kept here only so its listener can be cleared
    // later.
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
    // getDimensionPixelSize converts each dimension to whole pixels; x490 becomes the square cover
    // size used in showCover.
    target.mCoverSize = res.getDimensionPixelSize(R.dimen.x490);
    target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x249);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyStepThreeFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPlay = null;
    target.mTvUpload = null;
    target.mCover = null;
    target.mTvVideoHint = null;

    // Clearing the listeners drops the anonymous listeners' references to the fragment.
    uploadView.setOnClickListener(null);
    uploadView = null;
    coverView.setOnClickListener(null);
    coverView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
