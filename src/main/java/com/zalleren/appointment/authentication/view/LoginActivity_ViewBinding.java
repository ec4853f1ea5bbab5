/*
 * ButterKnife binding for LoginActivity. It fills the two text fields and wires the OK,
 * quick-register and forgot-password views to one onClickListener, which tells them apart by view
 * id. Each lookup is required, so a layout without one of these ids fails during binding rather
 * than on the first tap.
 */
package com.zalleren.appointment.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private LoginActivity target;

  private View viewOk;

  private View viewQuickReg;

  private View viewForgetPwd;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is used as the search root, which covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.login_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'mEtPwd'", EditText.class);
    // Only a listener is attached to these three views, because LoginActivity keeps no field for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_ok, "method 'onClickListener'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_quick_reg, "method 'onClickListener'");
    viewQuickReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_forget_pwd, "method 'onClickListener'");
    viewForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListener(v);
      }
    });
  }
}
