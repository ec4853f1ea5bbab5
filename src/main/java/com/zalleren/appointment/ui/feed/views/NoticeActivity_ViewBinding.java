/*
 * Binds the notice list into NoticeActivity after the base title binding fills its own fields; the
 * one-argument constructor searches the window's decor view for the list by id.
 */
package com.zalleren.appointment.ui.feed.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class NoticeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private NoticeActivity target;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }
}
