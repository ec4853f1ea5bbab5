/*
 * ButterKnife binding for RegisterActivity. It finds each view by id under a root view, fills the
 * three inputs, the OK view and the three text views, and attaches debouncing click listeners.
 * Taps on the verify hint and the countdown view go to onClick, and taps on the agreement text go
 * to onClickAgreement. Every lookup is required, so a missing id fails during binding, and the
 * description string names the field or method involved.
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

public class RegisterActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private RegisterActivity target;

  private View viewVerifyHint;

  private View viewSendSec;

  private View viewAgreement;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the decor view, so ids are searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.reg_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.reg_et_pwd, "field 'mEtPwd'", EditText.class);
    // No listener is attached here, because the OK click is handled by the throttled RxView stream
    // in onCreate.
    target.mOk = Utils.findRequiredView(source, R.id.iv_ok, "field 'mOk'");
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
    // After a countdown ends, RegisterActivity sets itself as mSec's listener, which replaces this
    // debouncing wrapper.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'mAgreement' and method 'onClickAgreement'");
    target.mAgreement = Utils.castView(view, R.id.tv_user_agreement, "field 'mAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The view argument is dropped because onClickAgreement takes none.
        target.onClickAgreement();
      }
    });
  }
}
