/*
 * Looks up the views of the mobile-check screen in the activity's layout and assigns them to
 * CheckMobileActivity's fields. It then wires two text views so that clicks on either one go to
 * the single target.onClick handler. The target and the two clickable views are kept in fields
 * next to each other.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class CheckMobileActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private CheckMobileActivity target;

  private View verifyHintView;

  private View sendSecView;

  @UiThread
  public CheckMobileActivity_ViewBinding(CheckMobileActivity target) {
    // The window's decor view is the root, so every id is searched across the whole activity
    // layout, title bar included.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckMobileActivity_ViewBinding(final CheckMobileActivity target, View source) {
    // The superclass binds the shared title bar views before this class binds the screen's own
    // views.
    super(target, source);

    this.target = target;

    View view;
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.bind_iv_ok, "field 'mOk'", TextView.class);
    // findRequiredView throws an exception naming the field and method if the id is not in the
    // layout, so a renamed layout id fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
    verifyHintView = view;
    // The debouncing listener drops further clicks that arrive before it re-enables, so a quick
    // double tap reaches onClick once. Both views share onClick, which must tell them apart by id.
    this.verifyHintView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
    target.mSec = Utils.castView(view, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
    sendSecView = view;
    this.sendSecView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
