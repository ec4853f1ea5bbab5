/*
 * Butter Knife binding for the picker fragment: the constructor fills in its recycler view and two
 * pixel sizes taken from dimension resources, and unbind clears the view again. Unbinding a second
 * time throws, because the first call clears the target.
 */
package com.belnonor.ciyuanbi.ui.publish.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;

public class SelectWallpaperFragment_ViewBinding implements Unbinder {
  private SelectWallpaperFragment target;

  @UiThread
  public SelectWallpaperFragment_ViewBinding(SelectWallpaperFragment target, View source) {
    this.target = target;

    // Throws when the layout has no recyclerView, so a missing id fails as soon as the fragment is
    // bound.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mItemSize = res.getDimensionPixelSize(R.dimen.gallery_item_size);
    target.mItemSpacing = res.getDimensionPixelSize(R.dimen.gallery_item_spacing);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectWallpaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is cleared; the two sizes keep the values read at bind time.
    target.mRecyclerView = null;
  }
}
