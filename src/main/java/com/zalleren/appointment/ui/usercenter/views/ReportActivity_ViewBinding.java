/*
 * Wires ReportActivity's views and resources. The constructor looks up both RecyclerViews by id,
 * routes submit clicks through a debouncing listener to onViewClicked, and converts the three
 * dimension resources to pixel sizes on the target's fields. A missing required view fails at
 * lookup rather than later.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class ReportActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private ReportActivity target;

  private View submitView;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRvReason = Utils.findRequiredViewAsType(source, R.id.rv_reason, "field 'mRvReason'", RecyclerView.class);
    target.mRvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'mRvPic'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });

    Resources res = source.getContext().getResources();
    target.mCoverSize = res.getDimensionPixelSize(R.dimen.x490);
    target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x249);
  }
}
