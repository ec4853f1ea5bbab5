/*
 * Binds WithdrawCashActivity's two FrameLayout fields by id after the base title binding, using
 * the window's decor view as the default search root. A missing or mistyped id in the layout stops
 * binding with an exception.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class WithdrawCashActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private WithdrawCashActivity target;

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target, View source) {
    // The base binding runs first, so the title views are in place before these frames are looked
    // up.
    super(target, source);

    this.target = target;

    target.mFrameAccountInfo = Utils.findRequiredViewAsType(source, R.id.frame_account_info, "field 'mFrameAccountInfo'", FrameLayout.class);
    target.mFrameWithdrawing = Utils.findRequiredViewAsType(source, R.id.frame_withdrawing, "field 'mFrameWithdrawing'", FrameLayout.class);
  }
}
