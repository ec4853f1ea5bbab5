/*
 * Finds LikeListActivity's RecyclerView by the rv id once the superclass binding has run; the
 * one-argument constructor uses the window's decor view as the root. findRequiredViewAsType throws
 * if the view is missing.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.ui.base.BaseTitleActivity_ViewBinding;

public class LikeListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private LikeListActivity target;

  @UiThread
  public LikeListActivity_ViewBinding(LikeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LikeListActivity_ViewBinding(LikeListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
  }
}
