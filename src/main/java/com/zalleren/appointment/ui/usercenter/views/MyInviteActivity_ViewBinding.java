/*
 * Assigns MyInviteActivity's invite balance text view and RecyclerView to its fields, after the
 * superclass binds the title bar. No click handlers are wired here.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class MyInviteActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MyInviteActivity target;

  @UiThread
  public MyInviteActivity_ViewBinding(MyInviteActivity target) {
    // The decor view is the root, so ids are searched across the whole window. A missing id throws
    // when the activity binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInviteActivity_ViewBinding(MyInviteActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvInviteBalance = Utils.findRequiredViewAsType(source, R.id.tv_invite_balance, "field 'mTvInviteBalance'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }
}
