/*
 * Binds RegisterActivity's layout: the three edit texts and the confirm view go into fields only,
 * while the verify hint and timer views are both stored and routed to the shared onClick, and the
 * agreement text calls onClickAgreement. The confirm view gets no listener here; its clicks are
 * handled by the RxBinding stream set up in RegisterActivity.onCreate.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.ui.base.BaseTitleActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseTitleActivity_ViewBinding
{
  private RegisterActivity target;

  private View verifyHintView;

  private View codeSendSecView;

  private View agreementView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source)
  {
    super(target, source);
    this.target = target;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.reg_et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.reg_et_verify, "field 'mEtCode'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.reg_et_pwd, "field 'mEtPwd'", EditText.class);
    target.mOk = Utils.findRequiredView(source, R.id.iv_ok, "field 'mOk'");
    // One required lookup serves both the mTvCode field and the click listener; castView then
    // checks that it is a TextView.
    View view = Utils.findRequiredView(source, R.id.reg_tv_verify_hint, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.reg_tv_verify_hint, "field 'mTvCode'", TextView.class);
    this.verifyHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tv_code_send_sec, "field 'mSec' and method 'onClick'");
    // This debounced listener stays only until a countdown completes, when RegisterActivity sets
    // itself as the view's listener directly.
    target.mSec = Utils.castView(view, R.id.reg_tv_code_send_sec, "field 'mSec'", TextView.class);
    this.codeSendSecView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // Reusing source is harmless only because this is the last lookup; any later one would search
    // this view, not the root.
    source = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'mAgreement' and method 'onClickAgreement'");
    target.mAgreement = Utils.castView(source, R.id.tv_user_agreement, "field 'mAgreement'", TextView.class);
    this.agreementView = source;
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickAgreement();
      }
    });
  }
}
