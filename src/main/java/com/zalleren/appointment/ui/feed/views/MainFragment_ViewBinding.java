/*
 * Binds MainFragment's pager and tab strip from the source view and sends clicks on the search and
 * publish views to the fragment's onClick. It keeps references to those two views so that unbind
 * can detach their listeners. unbind first clears the target reference, then nulls the fragment's
 * view fields and both listeners. A second unbind call throws because the target is already null.
 */
package com.zalleren.appointment.ui.feed.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View searchButton;

  private View publishButton;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = (ViewPager) Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTabs = (PagerTabs) Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'mPagerTabs'", PagerTabs.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    searchButton = view;
    // The debouncing listener drops a repeat click that comes before the last one has been
    // handled, so a fast double tap starts one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pub, "method 'onClick'");
    publishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Makes unbinding one-shot: after the first call the target is null, so any later call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabs = null;

    searchButton.setOnClickListener(null);
    searchButton = null;
    publishButton.setOnClickListener(null);
    publishButton = null;
  }
}
