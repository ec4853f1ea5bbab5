/*
 * Hosts the cash withdrawal screen as two frames, of which only one is visible at a time: the
 * withdrawing frame when the session user's cash_type is 1, and otherwise the account-info frame
 * filled with WithdrawCashFragment. The activity stays registered with the shared EventBus from
 * onCreate to onDestroy. While it is registered, a LoginStatusEvent with code 10001 posted by the
 * fragment switches the screen to the withdrawing frame without restarting it.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.common.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

public class WithdrawCashActivity extends BaseTitleActivity {

    @BindView(R.id.frame_account_info)
    FrameLayout mFrameAccountInfo;
    @BindView(R.id.frame_withdrawing)
    FrameLayout mFrameWithdrawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        ButterKnife.bind(this);
        applyToolbarBackground();
        EventBus.getInstance().register(this);
        setToolbarTitle(getString(R.string.apply_cash));
        setToolbarMoreVisible(false);
        // WithdrawCashFragment stores cash_type 1 after a successful withdrawal, so reopening the
        // screen after that goes straight to the withdrawing frame.
        if (UserSession.getUser().cash_type == 1) {
            mFrameWithdrawing.setVisibility(View.VISIBLE);
            mFrameAccountInfo.setVisibility(View.GONE);
        } else {
            mFrameWithdrawing.setVisibility(View.GONE);
            mFrameAccountInfo.setVisibility(View.VISIBLE);
            showWithdrawFragment();
        }
    }

    private void showWithdrawFragment() {
        // Passes page type 4369 and a fixed page name in the fragment's arguments; replace keeps
        // at most one fragment in the frame.
        WithdrawCashFragment fragment = WithdrawCashFragment.newInstance(4369, "支付宝");
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_account_info, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so events stop reaching a
        // destroyed activity.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void applySuccess(LoginStatusEvent event) {
        // Other codes on this event type are ignored here.
        if (event.code == 10001) {
            mFrameWithdrawing.setVisibility(View.VISIBLE);
            mFrameAccountInfo.setVisibility(View.GONE);
        }
    }

}
