/*
 * Binds WithdrawCashFragment's four input and label fields within the given view and routes the
 * apply button to onClickApply. The button is kept in viewApply so that unbind can detach its
 * listener. unbind clears every field it set, and a null target marks the binding as already
 * cleared.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class WithdrawCashFragment_ViewBinding implements Unbinder {
  private WithdrawCashFragment target;

  private View viewApply;

  @UiThread
  public WithdrawCashFragment_ViewBinding(final WithdrawCashFragment target, View source) {
    this.target = target;

    View view;
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.cash_et_account, "field 'mEtAccount'", EditText.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.cash_et_name, "field 'mEtName'", EditText.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.cash_et_money, "field 'mEtMoney'", EditText.class);
    target.mTvAvailableMoney = Utils.findRequiredViewAsType(source, R.id.cash_tv_available_money, "field 'mTvAvailableMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cash_btn_apply, "method 'onClickApply'");
    viewApply = view;
    // Debounced, so a quick double tap calls onClickApply once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApply();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawCashFragment target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mEtName = null;
    target.mEtMoney = null;
    target.mTvAvailableMoney = null;

    // Removing the listener drops the anonymous listener that holds the fragment, so the button no
    // longer calls onClickApply.
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
