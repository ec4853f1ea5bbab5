/*
 * Shows the settings screen: it hides the feedback and logout rows for guest sessions, shows the
 * cache size through a ClearCachePresenter, and turns taps on its rows into navigation or actions.
 * The presenter reaches this activity only through the onResult callback and then updates it
 * through showCacheSize and showProgress. Clicks arrive in onClick through the listeners that
 * SettingActivity_ViewBinding attaches. For guest sessions, the reset and blacklist rows open the
 * login screen instead of their usual targets.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.authentication.view.RegisterActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.contract.ClearCacheContract;
import com.zalleren.appointment.ui.usercenter.upload.ClearCachePresenter;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

/**
 * 设置页面
 */
public class SettingActivity extends BaseTitleActivity implements ClearCacheContract.View2 {
    /**
     * These four fields are filled by ButterKnife.bind; mLogout and mFrameFeedback are also click
     * targets that share onClick.
     */
    @BindView(R.id.info_tv_logout)
    View mLogout;
    @BindView(R.id.mine_frame_feedback)
    View mFrameFeedback;
    @BindView(R.id.mine_tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.version)
    TextView mTvVersion;

    /**
     * This stays null until onResult runs, yet onClick and onDestroy call it without a null check.
     */
    private ClearCacheContract.Presenter presenter;

    private rx.Subscription[] subscriptions = new rx.Subscription[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setToolbarTitle("设置");
        setToolbarMoreVisible(false);
        applyToolbarBackground();
        // Guest sessions see neither feedback nor logout, so those two onClick branches can only
        // run for signed-in users.
        if (UserSession.isGuest()) {
            mFrameFeedback.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
        } else {
            mFrameFeedback.setVisibility(View.VISIBLE);
            mLogout.setVisibility(View.VISIBLE);
        }
        mTvVersion.setText("Ver 1.0.1");
        // presenter is only ever assigned in onResult, so the next line depends on this
        // constructor having called onResult back already.
        new ClearCachePresenter(this, this);
        presenter.loadCacheSize();
    }

    /**
     * One handler serves all six ids and branches on the clicked view's id; ids not listed here
     * fall to the empty default.
     */
    @OnClick({R.id.info_frame_reset, R.id.info_tv_logout, R.id.mine_frame_feedback, R.id.mine_frame_version, R.id.mine_frame_clear_cache, R.id.black_list})
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset: a guest is sent to log in, while a signed-in user opens RegisterActivity with
            // register_type set to 1.
            case R.id.info_frame_reset:
                if (UserSession.isGuest()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("register_type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.info_tv_logout:
                // The session is logged out before the screen closes, so whatever opens next sees
                // the new session state.
                UserSession.logout();
                finish();
                break;
            // Clearing is handed to the presenter obtained in onResult; this screen does no cache
            // work itself.
            case R.id.mine_frame_clear_cache:
                presenter.clearCache();
                break;
            case R.id.mine_frame_version:
                startActivity(new Intent(this, VersionActivity.class));
                break;

            // Opens the customer-service chat with a nickname read from R.string.desc_kefu and the
            // window title 在线客服.
            case R.id.mine_frame_feedback:
                /**
                 * 聊天窗口客户信息配置
                 */
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                        .nickName(getString(R.string.desc_kefu)) //昵称
                        .build();

                //启动客服聊天界面。
                RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
                break;
            // The blacklist uses the same guest gate as reset: guests are sent to LoginActivity
            // first.
            case R.id.black_list:
                if (UserSession.isGuest()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, BlacklistActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscriptions);
        // This runs after super.onDestroy, so the presenter must already have been handed over
        // during onCreate.
        presenter.refresh();
    }

    @Override
    public void onResult(ClearCacheContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCacheSize(String size) {
        mTvCacheSize.setText(size);
    }

    @Override
    public void showProgress(boolean loading, String msg) {
        // When loading, any dialog still showing is dismissed before it is replaced, so this
        // method keeps at most one of its dialogs open. The new dialog cannot be cancelled with
        // Back.
        if (loading) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = DialogHelper.showLoadingDialog(this, msg);
            progressDialog.setCancelable(false);
            progressDialog.setOwnerActivity(this);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
