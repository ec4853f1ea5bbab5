/*
 * Injects MainFragment's ViewPager along with the tab colors and text sizes, resolved through the
 * source view's context. unbind clears the target reference and the pager field, and a second call
 * throws IllegalStateException.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Colors come through ContextCompat, and sizes through getDimensionPixelSize, which rounds
    // them to whole pixels.
    target.mUnSelColor = ContextCompat.getColor(context, R.color.tab_normal);
    target.mSelColor = ContextCompat.getColor(context, R.color.white);
    target.mUnSelSize = res.getDimensionPixelSize(R.dimen.y43);
    target.mSelSize = res.getDimensionPixelSize(R.dimen.y52);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target marks the binding as cleared.
    this.target = null;

    target.mViewPager = null;
  }
}
