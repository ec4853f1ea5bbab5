/*
 * Binds LoginActivity's layout: two edit texts go into its fields, and three clickable views are
 * all routed to its single onClickListener method, which must tell them apart by the view passed
 * in. Every lookup is required, so a missing id or wrong view type fails while binding rather than
 * later.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.ui.base.BaseTitleActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding
{
  private LoginActivity target;

  private View okView;

  private View quickRegView;

  private View forgetPwdView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source)
  {
    super(target, source);
    this.target = target;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.login_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'mEtPwd'", EditText.class);
    // Clicks pass through a debouncing listener, so rapid repeat taps are dropped before
    // onClickListener sees them.
    View view = Utils.findRequiredView(source, R.id.iv_ok, "method 'onClickListener'");
    this.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_quick_reg, "method 'onClickListener'");
    this.quickRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickListener(v);
      }
    });
    // Reusing source is harmless only because this is the final lookup; any lookup after it would
    // search this view instead of the root.
    source = Utils.findRequiredView(source, R.id.login_tv_forget_pwd, "method 'onClickListener'");
    this.forgetPwdView = source;
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickListener(v);
      }
    });
  }
}
