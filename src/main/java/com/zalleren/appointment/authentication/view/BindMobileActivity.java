/*
 * Phone binding screen: the user types an 11-digit mobile number, requests a verification code,
 * then submits the number and code through presenter.showAccount from either the toolbar view or
 * the OK view. A BindMobilePresenter is created in onCreate and the presenter field is filled by
 * onResult; every click path and onDestroy dereference that field. A code request goes through
 * onClick to presenter.showError, and submit() swaps the hint for a 60-second countdown on mSec
 * that ends as a resend button. onLoginStatus shows or hides a spinner dialog, and
 * onForgotPassword closes the screen with RESULT_OK.
 */
package com.zalleren.appointment.authentication.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.contract.LoginContract;
import com.zalleren.appointment.authentication.presenter.BindMobilePresenter;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import rx.Subscription;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机页面
 */
public class BindMobileActivity extends BaseTitleActivity implements View.OnClickListener, LoginContract.Presenter {

    @BindView(R.id.reg_et_mobile)
    EditText mEtMobile;
    @BindView(R.id.reg_et_verify)
    EditText mEtCode;
    @BindView(R.id.toolbar_tv_more)
    View mNext;
    @BindView(R.id.bind_iv_ok)
    View mOk;
    @BindView(R.id.reg_tv_verify_hint)
    TextView mTvCode;
    @BindView(R.id.reg_tv_code_send_sec)
    TextView mSec;

    LoginContract.View2 presenter;
    private Subscription subscription;
    /**
     * Start value of each countdown. onClick resets it to 60 before every code request, the take()
     * in startCountdown reads it once, and the map reads it again on every tick.
     */
    int countDown = 60;
    private ProgressDialog progressDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setToolbarTitle("绑定手机");
        setToolbarVisible(false);
        // presenter is assigned only in onResult. The click handlers below dereference it, so
        // it must be set before any tap.
        new BindMobilePresenter(this, this);
        // 手机号输满11位时提示文字变为黑色
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(mEtMobile).debounce(300L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((CharSequence text) -> {
                    // Runs on the main thread because of observeOn, since debounce emits on a
                    // background scheduler and only after typing pauses for 300 ms. Exactly 11
                    // characters turns the hint black, while 10 or 12 keep the hint color.
                    if (text.length() == 11) {
                        mTvCode.setTextColor(Color.BLACK);
                    } else {
                        mTvCode.setTextColor(getResources().getColor(R.color.login_input_hint));
                    }
                }, (Throwable throwable) -> throwable.printStackTrace());
        // Sends the trimmed mobile and code to presenter.showAccount. throttleFirst passes the
        // first tap and drops further taps for one second, so a double tap sends one request.
        com.jakewharton.rxbinding.view.RxView.clicks(mNext).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe((Void ignored) -> presenter.showAccount(mEtMobile.getText().toString().trim(),
                                mEtCode.getText().toString().trim()),
                        (Throwable throwable) -> throwable.printStackTrace());
        // Same submission and the same one-second throttle as mNext.
        com.jakewharton.rxbinding.view.RxView.clicks(mOk).throttleFirst(1L, TimeUnit.SECONDS).subscribe((Void ignored) -> presenter.showAccount(
                        mEtMobile.getText().toString().trim(), mEtCode.getText().toString().trim()),
                (Throwable throwable) -> throwable.printStackTrace());
        adjustSoftInput();
    }

    /**
     * 调节输入法
     */
    public void adjustSoftInput() {
        Window window = getWindow();
        // ADJUST_RESIZE shrinks the window to make room for the keyboard so the fields stay
        // visible, and STATE_VISIBLE asks for the keyboard to open when the window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onLoginStatus(boolean loading) {
        // Each true call builds and shows a new dialog and stores it in progressDialog2. False
        // dismisses the stored dialog and clears the field, and the null check makes a false call
        // with no dialog, as in onDestroy, do nothing.
        if (loading) {
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog2.setMessage("请稍等...");
            progressDialog2.setOwnerActivity(this);
            progressDialog2.show();
        } else if (progressDialog2 != null) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }


    /**
     * 开始计时
     */
    public void startCountdown() {
        // Cancels any running countdown first, so a repeated request restarts from the top instead
        // of two timers writing to mSec.
        RxUtils.unsubscribe(subscription);
        // interval emits 0,1,2,... starting at once. With countDown 60 the map turns these into
        // 60,59,...,0, and take(61) stops after 0, so 61 values show over about 60 seconds before
        // onCompleted runs.
        subscription = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map((Long tick) -> countDown - tick.intValue())
                .take(countDown + 1)
                .subscribe(new rx.Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // At the end the text is cleared and the activity becomes mSec's click
                        // listener, which also makes mSec clickable again after onNext disabled
                        // it. code_resend then marks it as a resend button.
                        mSec.setText("");
                        mSec.setOnClickListener(BindMobileActivity.this);
                        mSec.setBackgroundResource(R.drawable.code_resend);
                    }

                    // Errors are dropped, so mSec keeps whatever the last tick wrote.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer time) {
                        mSec.setText(String.valueOf(time));
                        // Keeps mSec unclickable on each tick, so a tap during the count cannot
                        // start another request.
                        mSec.setClickable(false);
                    }
                });
    }

    @Override
    public void submit() {
        // Hides the hint view and shows mSec in its place, where the countdown will appear.
        mTvCode.setVisibility(View.GONE);
        mEtCode.setHint("请输入验证码");
        mSec.setVisibility(View.VISIBLE);
        // The view stays blank until onCompleted applies code_resend.
        mSec.setBackgroundDrawable(null);//去除背景设置的背景
        startCountdown();
    }

    @Override
    public void onForgotPassword() {
        // Closes the screen and reports RESULT_OK to whichever activity started it for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(LoginContract.View2 presenter) {
        // This is the only assignment of presenter. The throttled clicks, onClick and onDestroy
        // all assume it has already run.
        this.presenter = presenter;
    }

    @Override
    @OnClick({R.id.reg_tv_verify_hint, R.id.reg_tv_code_send_sec})
    public void onClick(View v) {
        // Also reached from mSec once the countdown's onCompleted sets this activity as its
        // listener, so both the first request and each resend pass here. A number shorter than 11
        // characters, such as 7 digits, only shows a toast; 11 or more go on to the presenter.
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            showToastWithDuration("请先输入11位手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // Restores the full length before the request, so the next startCountdown counts down from
        // 60.
        countDown = 60;
        presenter.showError(mobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or completion touches the views of a destroyed activity.
        // It then calls presenter.refresh() and closes any spinner left open by onLoginStatus.
        RxUtils.unsubscribe(subscription);
        presenter.refresh();
        onLoginStatus(false);
    }
}
