/*
 * Registration and password-reset screen, chosen by the register_type extra. A value of 1 means
 * password reset; any other value means registration, with a highlighted agreement link. onClick
 * checks the number and requests a code from the presenter, and submitRegister then runs a
 * 60-second countdown on mSec that ends as a resend button. The OK view checks the password
 * locally before sending mobile, password, code and type to presenter.showRegisterSuccess.
 * onRegisterInfo moves on to info completion under request code 118, and onActivityResult turns
 * that result into either RESULT_OK for this screen or a logout.
 */
package com.zalleren.appointment.authentication.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.TextValidator;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.contract.RegisterContract;
import com.zalleren.appointment.authentication.presenter.RegisterPresenter;
import com.belnonor.ciyuanbi.authentication.view.UserInfoCompletionActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.RegisterInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.views.WebEmbedActivity2;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import rx.Subscription;

import java.util.concurrent.TimeUnit;

/**
 * 注册 / 忘记密码页面
 *
 */
public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener, RegisterContract.Presenter {

    @BindView(R.id.reg_et_mobile)
    EditText mEtMobile;
    @BindView(R.id.reg_et_verify)
    EditText mEtCode;
    @BindView(R.id.reg_et_pwd)
    EditText mEtPwd;
    @BindView(R.id.iv_ok)
    View mOk;
    @BindView(R.id.reg_tv_verify_hint)
    TextView mTvCode;
    @BindView(R.id.reg_tv_code_send_sec)
    TextView mSec;
    @BindView(R.id.tv_user_agreement)
    TextView mAgreement;

    RegisterContract.View2 presenter;
    private Subscription subscription;
    /**
     * Start value of each countdown. onClick sets it back to 60 before every code request, and
     * startCountdown reads it both in take() and on each tick.
     */
    int countDown = 60;
    /**
     * Holds 1 for a password reset and anything else for a registration, and is sent to the
     * presenter with every request.
     */
    int registerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        applyToolbarBackground();

        setToolbarVisible(false);
        new RegisterPresenter(this, this);

        registerType = getIntent().getIntExtra("register_type", 0);
        // The default branch is written first but runs only for values other than 1, including the
        // 0 used when the extra is absent.
        switch (registerType) {
            default:
                setToolbarTitle(getString(R.string.reg));
                mAgreement.setVisibility(View.VISIBLE);
                String s = mAgreement.getText().toString();
                SpannableString spannableString = new SpannableString(s); // 协议文字高亮
                // Colors characters 10 to 13, since the end index 14 is exclusive. The agreement
                // text must therefore be at least 14 characters long, or setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7A61F8")), 10, 14,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAgreement.setText(spannableString);
                break;
            case 1:
                setToolbarTitle(getString(R.string.forget_password));
                mEtPwd.setHint("请输入新密码");
                break;
        }
        com.jakewharton.rxbinding.view.RxView.clicks(mOk).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe((Void ignored) -> {
                    String pwd = mEtPwd.getText().toString();
                    // The password is checked as typed, spaces included, while the mobile and code
                    // are trimmed. An invalid password only shows the rule hint, and nothing is
                    // sent.
                    if (TextValidator.isValidPassword(pwd)) {
                        presenter.showRegisterSuccess(mEtMobile.getText().toString().trim(), pwd,
                                mEtCode.getText().toString().trim(), registerType);
                    } else {
                        showToastWithDuration(getString(R.string.pwd_hint), Toast.LENGTH_SHORT);
                    }
                }, (Throwable throwable) -> throwable.printStackTrace());
    }

    @Override
    public void onRegisterStatus(boolean loading) {
        // progressDialog is not declared in this class, so it is inherited. True stores and shows
        // a new loading dialog, and false dismisses and clears it. The null check makes extra
        // false calls, such as the one from onDestroy, do nothing.
        if (loading) {
            progressDialog = DialogHelper.showLoadingDialog(this, "请稍等...");
            progressDialog.setOwnerActivity(this);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRegisterInfo(RegisterInfo registerInfo) {
        // Passes the entered mobile and password to info completion with login type 1003. Request
        // code 118 is the code that onActivityResult checks for.
        Intent intent = new Intent(this, UserInfoCompletionActivity.class);
        intent.putExtra("page_id", "注册");
        intent.putExtra("account", registerInfo.mobile);
        intent.putExtra("pwd", registerInfo.pwd);
        intent.putExtra("login_type", 1003);
        startActivityForResult(intent, 118);
    }

    /**
     * 开始计时
     */
    public void startCountdown() {
        // Stops any running countdown, so a resend starts a fresh one instead of two timers
        // writing to mSec.
        RxUtils.unsubscribe(subscription);
        // With countDown 60, interval ticks 0,1,2,... from the start, the map gives 60,59,...,0,
        // and take(61) ends right after 0, about 60 seconds later.
        subscription = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map((Long tick) -> countDown - tick.intValue())
                .take(countDown + 1)
                .subscribe(new rx.Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // At the end the text is cleared and this activity becomes mSec's
                        // listener, which makes mSec clickable again for a resend. code_resend
                        // gives it the resend look.
                        mSec.setText("");
                        mSec.setOnClickListener(RegisterActivity.this);
                        mSec.setBackgroundResource(R.drawable.code_resend);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer time) {
                        mSec.setText(String.valueOf(time));
                        // Each tick keeps mSec unclickable, so it cannot trigger another request
                        // during the count.
                        mSec.setClickable(false);
                    }
                });
    }

    @Override
    public void submitRegister() {
        // Hides the hint view and shows mSec in its place. The background stays removed until the
        // countdown's end sets code_resend, and then counting starts.
        mTvCode.setVisibility(View.GONE);
        mEtCode.setHint("请输入验证码");
        mSec.setVisibility(View.VISIBLE);
        mSec.setBackgroundDrawable(null);
        startCountdown();
    }

    @Override
    public void onRegisterCancel() {
        // Closes with RESULT_OK. LoginActivity finishes itself on any OK it gets back from this
        // screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(RegisterContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    @OnClick({R.id.reg_tv_verify_hint, R.id.reg_tv_code_send_sec})
    public void onClick(View v) {
        // Reached from the hint view, from mSec through ButterKnife, and from mSec again once the
        // countdown sets this activity as its listener. Fewer than 11 characters only shows a
        // toast.
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            showToastWithDuration("请先输入11位手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // Restores the full 60 seconds before the request, so the next countdown starts from the
        // top.
        countDown = 60;
        presenter.showRegisterError(mobile, registerType);
    }

    @OnClick(R.id.tv_user_agreement)
    public void onClickAgreement() {
        // Opens the embedded web screen and passes the agreement page address under the video_url
        // key.
        Intent intent = new Intent(this, WebEmbedActivity2.class);
        intent.putExtra("video_url", "http://service.example/agree/agreement.html");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown before the views go away, then calls presenter.refresh() and closes
        // any loading dialog.
        RxUtils.unsubscribe(subscription);
        presenter.refresh();
        onRegisterStatus(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //完善用户信息成功
        if (requestCode == 118) {
            // OK from info completion finishes this screen with OK. Any other result logs the
            // session out.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                UserSession.logout();
            }
        }
    }
}
