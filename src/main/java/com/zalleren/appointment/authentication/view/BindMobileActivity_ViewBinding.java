/*
 * ButterKnife binding for BindMobileActivity. It finds each view by id under a root view, fills
 * the activity's view fields, and attaches debouncing listeners that forward taps on the verify
 * hint and the countdown view to onClick. Every lookup is required, and its description string
 * names the field or method in the error raised when an id is missing.
 */
package com.zalleren.appointment.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class BindMobileActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private BindMobileActivity target;

  private View viewVerifyHint;

  private View viewSendSec;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.reg_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    // mNext and mOk get no listener here, because their clicks are handled by the RxView streams
    // set up in onCreate.
    target.mNext = Utils.findRequiredView(source, R.id.toolbar_tv_more, "field 'mNext'");
    target.mOk = Utils.findRequiredView(source, R.id.bind_iv_ok, "field 'mOk'");
    view = Utils.findRequiredView(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
    viewVerifyHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
    target.mSec = Utils.castView(view, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
    viewSendSec = view;
    // When a countdown ends, the activity replaces this listener on mSec with itself, so resend
    // taps reach onClick without this debouncing wrapper.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
