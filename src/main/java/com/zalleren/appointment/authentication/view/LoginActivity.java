/*
 * Login screen that sends the mobile number and password to its presenter and then waits for the
 * outcome on the event bus. The presenter is created in onCreate and stored through onResult.
 * Registration and password reset both open RegisterActivity, info completion opens
 * UserInfoCompletionActivity, and a RESULT_OK from either one finishes this screen with OK as
 * well. Bus events are handled only while the activity is registered, between onStart and onStop.
 */
package com.zalleren.appointment.authentication.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.authentication.contract.PhoneVerifyContract;
import com.zalleren.appointment.authentication.presenter.LoginPresenter;
import com.belnonor.ciyuanbi.authentication.view.UserInfoCompletionActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.CodeMessage;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseTitleActivity implements PhoneVerifyContract.Presenter {

    @BindView(R.id.login_et_mobile)
    EditText mEtMobile;
    @BindView(R.id.login_et_pwd)
    EditText mEtPwd;

    PhoneVerifyContract.View2 presenter;
    ProgressDialog progressDialog3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        new LoginPresenter(this, this);
        setToolbarTitle("登录");
        setToolbarVisible(false);
        applyToolbarBackground();
    }

    @Override
    public void onBackPressed() {
        // Logs a numeric event, then hands over to the normal back handling.
        EventLogger.logNumericEvent(3002);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both children are started with request code 0. So an OK from registration, password
        // reset or info completion also finishes this screen with OK. Any other result logs the
        // session out.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            UserSession.logout();
        }
    }

    @OnClick({R.id.iv_ok, R.id.login_tv_quick_reg, R.id.login_tv_forget_pwd})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.iv_ok:
                EventLogger.logNumericEvent(3005);
                // Logs a numeric event first, then passes both fields as typed, without trimming.
                presenter.showVerifyResult(mEtMobile.getText().toString(), mEtPwd.getText().toString());
                break;
            case R.id.login_tv_quick_reg:
                // The type goes into the register_type extra. RegisterActivity treats 1 as a
                // password reset and every other value, 0 included, as a registration.
                openRegister(0);
                break;
            case R.id.login_tv_forget_pwd:
                openRegister(1);
                break;
        }
    }

    /**
     * @param registerType 0-即时注册，1-忘记密码
     */
    private void openRegister(int registerType) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("register_type", registerType);
        startActivityForResult(intent, 0);
    }

    public void openUserInfoCompletion(String nickName, String avatar, int gender, int loginType) {
        Intent intent = new Intent(this, UserInfoCompletionActivity.class);
        intent.putExtra("page_id", "登录");
        intent.putExtra("nickname", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        // loginType is sent under the user_type key; userInfoNeedComplete always passes 1003.
        intent.putExtra("user_type", loginType);
        startActivityForResult(intent, 0);
    }

    public void finishOk() {
        // Used by userInfoCompleted once the session login has been completed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(PhoneVerifyContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProgress(boolean loading, String message) {
        // Dismisses any current dialog first, so at most one is shown and a false call simply
        // hides it.
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
            progressDialog3 = null;
        }
        if (loading) {
            // The dialog is indeterminate and cancelable. Cancelling it, for example with back,
            // calls presenter.onCodeSent and drops the stored reference, since the dialog is
            // already gone.
            progressDialog3 = ProgressDialog.show(this, "", message,
                    true, true, dialog -> {
                        presenter.onCodeSent();
                        progressDialog3 = null;
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is registered only while started, so the two @Subscribe methods below run
        // only between onStart and onStop, on the main thread.
        EventBus.get().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void userInfoCompleted(UserLoginEvent event) {
        // Marks the session login complete, removes the progress dialog and returns RESULT_OK.
        UserSession.completeLogin();
        showProgress(false, "");
        finishOk();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void userInfoNeedComplete(CodeMessage codeMessage) {
        showProgress(false, "");
        // Code -1 shows a toast with the message, or a fixed fallback when the message is empty.
        // Code 0 opens info completion prefilled from the stored user. Any other code only closes
        // the progress dialog.
        if (codeMessage.code == -1) {
            showToast(TextUtils.isEmpty(codeMessage.message) ? "登录失败" : codeMessage.message);
        } else if (codeMessage.code == 0) {
            UserInfo userInfo = UserSession.getUser();
            openUserInfoCompletion(userInfo.nickname, userInfo.avatar, userInfo.gender,
                    1003);
        }
    }
}
