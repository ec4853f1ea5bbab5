/*
 * Binds the view with id rv in the source view to LikeListActivity's mRecycler after the base
 * class binds its own views. The one-argument constructor uses the activity window's decor view as
 * the source.
 */
package com.zalleren.appointment.ui.feed.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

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

    // Throws if no view with this id, or none of this type, exists in the source view.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
  }
}
