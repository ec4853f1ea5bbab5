/*
 * Verifies the signed-in user's stored mobile number with a code. onCreate shows the number,
 * creates a BindMobilePresenter that comes back through onResult, and wires the confirm button to
 * presenter.verifyCode. Tapping the send hint calls onClick, which asks the presenter to send a
 * code. onCodeSent then starts a countdown on mSec, and when the countdown ends mSec becomes a
 * resend button that leads to the same onClick. onBindSuccess closes the screen with RESULT_OK.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.contract.BindMobileContract;
import com.zalleren.appointment.ui.usercenter.upload.BindMobilePresenter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 手机验证
 */
public class CheckMobileActivity extends BaseTitleActivity implements View.OnClickListener, BindMobileContract.View2 {

    @BindView(R.id.mobile)
    TextView mMobile;
    @BindView(R.id.reg_et_verify)
    EditText mEtCode;
    @BindView(R.id.reg_tv_verify_hint)
    TextView mTvCode;
    @BindView(R.id.reg_tv_code_send_sec)
    TextView mSec;
    @BindView(R.id.bind_iv_ok)
    TextView mOk;

    /**
     * Set by onResult during the BindMobilePresenter constructor; the click paths and onDestroy
     * all call it.
     */
    BindMobileContract.Presenter presenter;

    private Subscription countdownSubscription;

    /**
     * The number the countdown starts from; onClick resets it to 60 before each send.
     */
    int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mobile);
        ButterKnife.bind(this);
        setToolbarTitle("验证手机");
        applyToolbarBackground();
        setToolbarMoreVisible(false);
        mOk.setText("确认申请");
        mMobile.setText(UserSession.getUser().mobile);
        new BindMobilePresenter(this, this);
        // Each click on mOk sends the trimmed code to presenter.verifyCode. Stream errors are only
        // printed.
        RxView.clicks(mOk).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                aVoid -> presenter.verifyCode(mEtCode.getText().toString().trim()),
                Throwable::printStackTrace);
        configureSoftInput();
    }

    public void configureSoftInput() {
        // Shows the keyboard when the screen opens and resizes the window around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            // progressDialog is inherited from the base activity; each time loading starts, a new
            // dialog replaces the stored reference.
            progressDialog = DialogHelper.showLoadingDialog(this, "请稍等...");
            progressDialog.setOwnerActivity(this);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startCountdown() {
        RxUtils.unsubscribe(countdownSubscription);
        // interval emits 0, 1, 2 and so on, one per second, starting at once. map turns these into
        // 60, 59 and so on, and take(61) stops after 0, so mSec counts down from 60 to 0 over 60
        // seconds.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(aLong -> countdownSeconds - aLong.intValue())
                .take(countdownSeconds + 1)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        mSec.setText("");
                        // Setting a listener makes mSec clickable again, so after the countdown a
                        // tap on it resends the code through onClick.
                        mSec.setOnClickListener(CheckMobileActivity.this);
                        mSec.setBackgroundResource(R.drawable.code_resend);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        mSec.setText(String.valueOf(integer));
                        // Keeps mSec from being tapped while it is counting.
                        mSec.setClickable(false);
                    }
                });
    }

    @Override
    public void onCodeSent() {
        mTvCode.setVisibility(View.GONE);
        mEtCode.setHint("请输入验证码");
        mSec.setVisibility(View.VISIBLE);
        // Clears the resend background that an earlier countdown set when it ended.
        mSec.setBackgroundDrawable(null);
        startCountdown();
    }

    @Override
    public void onBindSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(BindMobileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @OnClick({R.id.reg_tv_verify_hint, R.id.reg_tv_code_send_sec})
    @Override
    public void onClick(View v) {
        String mobile = UserSession.getUser().mobile;
        // The number comes from UserSession, not from user input. An empty number, or one shorter
        // than 11 characters, is refused with a toast and no code is sent.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            showToastWithDuration("请先输入11位手机号码", Toast.LENGTH_SHORT);
        } else {
            countdownSeconds = 60;
            presenter.sendCode(mobile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks stop touching views, and after refresh dismisses
        // any loading dialog that is still open.
        RxUtils.unsubscribe(countdownSubscription);
        presenter.refresh();
        setLoading(false);
    }
}
