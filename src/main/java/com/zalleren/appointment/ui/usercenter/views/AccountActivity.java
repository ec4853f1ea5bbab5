/*
 * Shows the signed-in user's account amounts and leads to cash withdrawal, recharge, detail and
 * rule pages. onCreate reads the user from UserSession and fills the amount views through
 * updateEarningViews. It also asks the server, through checkCashStatus, whether cashing is open.
 * applyForCash runs its checks in a fixed order before opening WithdrawCashActivity.
 * onActivityResult either retries applyForCash after a mobile bind or refreshes the amounts after
 * a recharge. The activity is registered on the shared EventBus from onCreate until onDestroy,
 * which also cancels the pending cash-status request.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.BindMobileActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.pay.RechargeActivity;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.caishi.astraealib.network.HttpCallback;

import java.util.Locale;

import rx.Subscription;

/**
 * 我赚的钱
 */
public class AccountActivity extends BaseTitleActivity {

    @BindView(R.id.earn_tv_today_earn)
    TextView mTvTodayEarn;
    @BindView(R.id.earn_tv_cashing_money)
    TextView mTvCashing;
    @BindView(R.id.earn_tv_mine_money)
    TextView mTvMyMoney;
    @BindView(R.id.earn_tv_total_earn)
    TextView mTvTotalEarn;
    @BindView(R.id.toolbar_tv_more)
    TextView mTvMore;
    @BindView(R.id.earn_linear_cashing)
    View mLinearCashing;
    @BindView(R.id.cash_btn_apply)
    View mBtnCash;

    @BindView(R.id.tv_cash_hint)
    View mTvCashHint;

    /**
     * Server text explaining why cashing is refused. It stays null until checkCashStatus gets a
     * full response, and applyForCash shows it only when cashAllowed is false.
     */
    private String cashMessage;

    /**
     * Starts true, so applyForCash does not block on this flag until getCashAble answers with a
     * result.
     */
    private boolean cashAllowed = true;

    /**
     * Snapshot of the user taken in onCreate and replaced by the PayDialog callback.
     * updateEarningViews reads only this field, while applyForCash reads UserSession directly.
     */
    UserInfo userInfo; // 用户信息

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earned);
        ButterKnife.bind(this);
        applyToolbarBackground();


        // Lets applySuccess receive LoginStatusEvent; it is paired with the unregister call in
        // onDestroy.
        EventBus.getInstance().register(this);

        // 初始化界面
        setToolbarTitle(getString(R.string.mine_account));
        mTvMore.setText("明细");
        mTvMore.setTextColor(Color.parseColor("#9BA4C6"));
        userInfo = UserSession.getUser();
        // Must run after ButterKnife.bind and after userInfo is set, because it writes that
        // field's values into the bound views.
        updateEarningViews();
        checkCashStatus();
    }

    private void checkCashStatus() {
        // Cancels any earlier request, so only the latest answer can write cashAllowed.
        RxUtils.unsubscribe(subscription);
        subscription = ServiceLocator.getOtherService().getCashAble()
                .compose(RxUtils.mainScheduler())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ obj, int code) {
                        // A partial or failed response leaves both fields unchanged. cashAllowed
                        // then keeps its previous value, which starts as true.
                        if (obj != null && obj.data != null && obj.data.result != null) {
                            cashMessage = obj.message;
                            cashAllowed = obj.data.result;
                        }
                    }
                });
    }

    /**
     * 更新明细
     */
    final void updateEarningViews() {
        // Amounts are held in cents and shown with two decimals in the default locale; for
        // example, today_reward 12345 is shown as "123.45".
        mTvTodayEarn.setText(String.format(Locale.getDefault(), "%.2f", userInfo.today_reward / 100f));
        mTvTotalEarn.setText(String.format(Locale.getDefault(), "%.2f", userInfo.total_reward / 100f));
        mTvMyMoney.setText(String.format(Locale.getDefault(), "%.2f", userInfo.total_balance / 100f));
        // cash_type 1 is the state in which applyForCash reports a withdrawal already in progress,
        // and only in that state is the row with the amount being cashed shown.
        if (userInfo.cash_type == 1) {
            mLinearCashing.setVisibility(View.VISIBLE);
            mTvCashing.setText(String.format(Locale.getDefault(), "%.2f", userInfo.total_cashing / 100f));
        } else {
            mLinearCashing.setVisibility(View.GONE);
        }
        // The cash button and its hint appear only when role_id is positive; a positive role_id
        // also lowers the minimum balance in applyForCash.
        if (userInfo.role_id > 0) {
            mBtnCash.setVisibility(View.VISIBLE);
            mTvCashHint.setVisibility(View.VISIBLE);
        } else {
            mBtnCash.setVisibility(View.GONE);
            mTvCashHint.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_cash_hint, R.id.cash_btn_apply, R.id.cash_btn_recharge})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_btn_apply:
                applyForCash();
                break;

            case R.id.tv_cash_hint:
                Intent intent = new Intent(this, WebEmbedActivity2.class);
                intent.putExtra("video_url", "http://www.app-site.example/rule/cash.html");
                startActivity(intent);
                break;

            case R.id.cash_btn_recharge:
                startRecharge();
                break;
        }
    }

    public void startRecharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        // Request code 115 makes onActivityResult open PayDialog when the recharge screen returns.
        startActivityForResult(intent, 115);
    }

    public void applyForCash() {

        // The checks run in order: withdrawal in progress, minimum balance, server permission,
        // bound mobile. The first check that fails shows its message and stops, and
        // WithdrawCashActivity opens only when all of them pass.
        if (UserSession.getUser().cash_type == 1) {
            showToastWithDuration("你有一笔提现正在进行中，暂不能提现哦", Toast.LENGTH_SHORT);
        } else {
            // The minimum is in cents: 10000 (shown as 100) when role_id is positive, otherwise
            // 20000 (shown as 200). A balance of 15000 passes with a positive role_id and is
            // refused otherwise, and a balance exactly equal to the minimum passes.
            int minCash = UserSession.getUser().role_id > 0 ? 100 * 100 : 200 * 100;
            if (UserSession.getUser().total_balance < minCash) {
                showToastWithDuration("余额超过" + minCash / 100 + "才能提现哦", Toast.LENGTH_SHORT);
            } else if (!cashAllowed) {
                showToastWithDuration(cashMessage, Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(UserSession.getUser().mobile)) {
                showBindMobileDialog();
            } else {
                Intent intent = new Intent(AccountActivity.this, WithdrawCashActivity.class);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.toolbar_tv_more)
    public void onClickDetail() {
        Intent intent = new Intent(AccountActivity.this, OrderDetailActivity.class);
        startActivity(intent);
    }

    private void showBindMobileDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.plz_bind_mobile)
                .setMessage(R.string.plz_bind_mobile_prompt)
                .setPositiveButton(R.string.go_bind, (dialog, which) -> {
                    dialog.dismiss();
                    // Request code 103 lets onActivityResult rerun applyForCash after the bind
                    // screen returns.
                    startActivityForResult(new Intent(this, BindMobileActivity.class), 103);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind retries, and the retry runs every check in applyForCash again
        // from the start.
        if (resultCode == RESULT_OK && requestCode == 103) {
            applyForCash();
        }

        // The recharge return opens PayDialog whatever the result code is. Its callback swaps in
        // the returned user and redraws the amounts.
        if (requestCode == 115) {
            PayDialog.show(this, user -> {
                userInfo = user;
                updateEarningViews();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Stops the cash-status callback from writing fields after the activity is gone.
        RxUtils.unsubscribe(subscription);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void applySuccess(LoginStatusEvent logoutEvent) {
        // Only an event whose code is 10001 closes this screen; any other code is ignored.
        if (logoutEvent.code == 10001) {
            this.finish();
        }
    }
}
