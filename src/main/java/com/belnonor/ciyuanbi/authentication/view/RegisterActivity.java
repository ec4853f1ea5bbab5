/*
 * Serves both registration and, when the intent's register_type is 1, resetting a forgotten
 * password. Tapping the hint or timer view checks the mobile length and asks the presenter for a
 * code; showCodeInput then runs a one-second countdown on the timer view. Throttled confirm clicks
 * reach submitRegister, which checks the password before presenter.register. A successful
 * registration opens the profile-completion screen for result, whose outcome either finishes this
 * screen with OK or logs out.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.ValidateUtils;
import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.app.AppSession;
import com.belnonor.ciyuanbi.authentication.contract.RegisterContract;
import com.belnonor.ciyuanbi.authentication.presenter.RegisterPresenterImpl;
import com.zalleren.appointment.model.entity.RegisterInfo;
import com.belnonor.ciyuanbi.ui.base.BaseTitleActivity;
import com.belnonor.ciyuanbi.ui.usercenter.views.WebEmbedActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.controller.RxUtils;

import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseTitleActivity
  implements View.OnClickListener, RegisterContract.RegisterView
{
  @BindView(R.id.reg_et_verify)
  EditText mEtCode;

  @BindView(R.id.reg_et_mobile)
  EditText mEtMobile;

  @BindView(R.id.reg_et_pwd)
  EditText mEtPwd;

  @BindView(R.id.reg_tv_code_send_sec)
  TextView mSec;

  @BindView(R.id.reg_tv_verify_hint)
  TextView mTvCode;

  @BindView(R.id.iv_ok)
  View mOk;

  @BindView(R.id.tv_user_agreement)
  TextView mAgreement;

  /**
   * Kept so a new countdown or onDestroy can cancel the running timer.
   */
  private Subscription countdownSubscription;
  /**
   * Countdown start in seconds; reset to 60 before each code request.
   */
  int countdownSeconds = 60;

  RegisterContract.RegisterPresenter presenter;

  /**
   * 1 selects forgot-password mode, any other value registration; also sent with each presenter
   * request.
   */
  int registerType;

  @OnClick(R.id.tv_user_agreement)
  public void onClickAgreement()
  {
    Intent intent = new Intent(this, WebEmbedActivity.class);
    intent.putExtra("video_url", "http://app.example/agree/agreement.html");
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.applyDefaultStyle = false;
    setContentView(R.layout.activity_register);
    ButterKnife.bind(this);
    initTitleBar();
    setRightButtonVisible(false);
    // The instance is not kept here; this.presenter is set only by setPresenter, which all later
    // presenter calls depend on.
    new RegisterPresenterImpl(this, this);
    this.registerType = getIntent().getIntExtra("register_type", 0);
    switch (this.registerType)
    {
    default:
      setTitleText(getString(R.string.reg));
      this.mAgreement.setVisibility(View.VISIBLE);
      String text = this.mAgreement.getText().toString();
      // setSpan throws IndexOutOfBoundsException unless the text has at least 14 characters; flag
      // 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
      SpannableString spannable = new SpannableString(text);
      // Highlight the agreement link part of the text
      spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 10, 14, 33);
      this.mAgreement.setText(spannable);
      break;
    case 1:
      setTitleText(getString(R.string.forget_password));
      this.mEtPwd.setHint("请输入新密码");
    }
    // Debounced clicks on the confirm button submit the registration
    com.jakewharton.rxbinding.view.RxView.clicks(this.mOk).throttleFirst(1L, TimeUnit.SECONDS).subscribe(RegisterTextConsumer.create(this), RegisterErrorPrinter.getInstance());
  }

  /**
   * Only the password is validated, and it is sent untrimmed; mobile and code are trimmed but sent
   * unchecked.
   */
  static void submitRegister(RegisterActivity activity, Void ignored)
  {
    String pwd = activity.mEtPwd.getText().toString();
    if (ValidateUtils.isValidPassword(pwd))
    {
      activity.presenter.register(activity.mEtMobile.getText().toString().trim(), pwd, activity.mEtCode.getText().toString().trim(), activity.registerType);
    }
    else
    {
      activity.showToast(activity.getString(R.string.pwd_hint), 0);
    }
  }

  @Override
  public void showLoading(boolean show)
  {
    if (show)
    {
      this.loadingDialog = DialogHelper.showLoadingDialog(this, "请稍等...");
      this.loadingDialog.setOwnerActivity(this);
      this.loadingDialog.show();
      return;
    }
    if (this.loadingDialog != null)
    {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  /**
   * Request code 118 routes the completion screen's result to onActivityResult; account and
   * password travel as extras.
   */
  @Override
  public void onRegisterSuccess(RegisterInfo info)
  {
    Intent intent = new Intent(this, UserInfoCompletionActivity.class);
    intent.putExtra("page_id", "注册");
    intent.putExtra("account", info.mobile);
    intent.putExtra("pwd", info.pwd);
    intent.putExtra("login_type", 1003);
    startActivityForResult(intent, 118);
  }

  /**
   * With countdownSeconds 60, interval emits 0,1,2... starting now, the mapper yields 60,59,...,0,
   * and take(61) completes after 0, about 60 seconds in. Any earlier timer is cancelled first so
   * two never write to the same view.
   */
  public void startCountdown()
  {
    RxUtils.unsubscribe(this.countdownSubscription);
    this.countdownSubscription = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(RegisterCountdownMapper.create(this)).take(this.countdownSeconds + 1).subscribe(new rx.Subscriber<Integer>()
    {
      @Override
      public void onCompleted()
      {
        RegisterActivity.this.mSec.setText("");
        // Installing the activity as listener makes the view clickable again and replaces the
        // debounced listener set by the view binding.
        RegisterActivity.this.mSec.setOnClickListener(RegisterActivity.this);
        RegisterActivity.this.mSec.setBackgroundResource(R.drawable.code_resend);
      }

      @Override
      public void onError(Throwable error)
      {
      }

      @Override
      public void onNext(Integer seconds)
      {
        // Clicks stay off while ticking, so no new code can be requested mid-countdown.
        RegisterActivity.this.mSec.setText(String.valueOf(seconds));
        RegisterActivity.this.mSec.setClickable(false);
      }
    });
  }

  /**
   * For example, with countdownSeconds 60, elapsed 0 gives 60 and elapsed 60 gives 0.
   */
  static Integer remainingSeconds(RegisterActivity activity, Long elapsed)
  {
    return activity.countdownSeconds - elapsed.intValue();
  }

  @Override
  public void showCodeInput()
  {
    this.mTvCode.setVisibility(View.GONE);
    this.mEtCode.setHint("请输入验证码");
    this.mSec.setVisibility(View.VISIBLE);
    this.mSec.setBackgroundDrawable(null);
    startCountdown();
  }

  @Override
  public void finishWithResult()
  {
    setResult(-1);
    finish();
  }

  @Override
  public void setPresenter(RegisterContract.RegisterPresenter presenter)
  {
    this.presenter = presenter;
  }

  @Override
  @OnClick({R.id.reg_tv_verify_hint, R.id.reg_tv_code_send_sec})
  public void onClick(View view)
  {
    // Despite its name, code holds the trimmed mobile number; only a minimum of 11 characters is
    // enforced.
    String code = this.mEtMobile.getText().toString().trim();
    if ((TextUtils.isEmpty(code)) || (code.length() < 11))
    {
      showToast("请先输入11位手机号码", 0);
    }
    else
    {
      this.countdownSeconds = 60;
      this.presenter.sendVerifyCode(code, this.registerType);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Stops ticks from touching views of the destroyed activity.
    RxUtils.unsubscribe(this.countdownSubscription);
    this.presenter.detach();
    showLoading(false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 118)
    {
      if (resultCode == -1)
      {
        setResult(-1);
        finish();
        return;
      }
      // Any other result calls AppSession.logout and leaves this screen open.
      AppSession.logout();
    }
  }
}
