/*
 * Covers the wallet screen against the in-memory backend. One test checks the balance text and the
 * history screen it opens; two check that the apply button refuses to start a withdrawal. Each
 * test seeds a user with a balance through WithdrawCashFragmentTest.userWithBalance before
 * building AccountActivity, so the activity loads that state on setup. Balances are in hundredths,
 * as the first test's numbers show.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.CashBean;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.feed.views.FeedViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balance, its history, and the minimum checked before a withdrawal opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class AccountActivityTest {

    @Test
    public void walletShowsBalanceAndItsHistory() {
        // A balance of 12345 must show as 123.45.
        UserInfo user = WithdrawCashFragmentTest.userWithBalance("13915000031", 12345, true);
        // A history slip for the same amount is added; its text is what the history screen must
        // show.
        Backend.get().addSlip(user.user_id, 9, 12345, "收到礼物", "好友打赏");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("123.45", ((TextView) account.findViewById(R.id.earn_tv_mine_money)).getText().toString());

        // The toolbar more button starts the history screen, which is then built from that intent.
        account.findViewById(R.id.toolbar_tv_more).performClick();
        Intent detail = shadowOf(account).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity history = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(history, "收到礼物")));
    }

    @Test
    public void balanceBelowTheMinimumOpensNoWithdrawal() {
        // 9900 shows as 99.00, under the minimum the refusal toast names, so apply only shows the
        // toast.
        WithdrawCashFragmentTest.userWithBalance("13915000032", 9900, true);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        AppTestSupport.idle();
        account.findViewById(R.id.cash_btn_apply).performClick();
        assertEquals("余额超过100才能提现哦", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void aSecondWithdrawalIsBlockedWhileOneIsPending() {
        // 50000 is well over the minimum, so the refusal below comes only from the pending
        // withdrawal.
        WithdrawCashFragmentTest.userWithBalance("13915010021", 50000, true);
        CashBean first = new CashBean();
        first.amount = 20000;
        first.account_id = "alipay@example.com";
        first.account_name = "张三";
        // A first withdrawal of 20000 is filed straight through the service and must succeed,
        // leaving it pending.
        assertTrue(ServiceLocator.getOtherService().withdrawCash(first).toBlocking().first().data.result);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Idling lets the activity load its state before apply is clicked.
        AppTestSupport.idle();
        account.findViewById(R.id.cash_btn_apply).performClick();
        assertEquals("你有一笔提现正在进行中，暂不能提现哦", ShadowToast.getTextOfLatestToast());
        // No activity is started when apply is refused.
        assertEquals(null, shadowOf(account).getNextStartedActivity());
    }
}
