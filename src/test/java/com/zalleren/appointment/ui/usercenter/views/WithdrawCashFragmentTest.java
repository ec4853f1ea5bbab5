/*
 * Tests the withdrawal form. userWithBalance sets a balance in cents on the backend, optionally
 * marks the user verified, and reloads the profile through the service so the session carries the
 * same balance and role. apply() opens WithdrawCashActivity, fills a fixed account and name with
 * the given amount in yuan, and presses apply. A valid amount starts CheckMobileActivity first;
 * only an OK result from it records the withdrawal. Invalid amounts are refused with a toast
 * before any check starts.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Applying for a withdrawal: the app's amount rules, the SMS check, the recorded withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashFragmentTest {

    /** A user with the balance in cents, verified or not, as the session loads it from the backend. */
    static UserInfo userWithBalance(String mobile, long cents, boolean verified) {
        UserInfo user = AppTestSupport.signIn(mobile, "钱包" + mobile.substring(7));
        Backend.get().setBalance(user.user_id, cents);
        // A role_id of 1 marks the user as verified, which lifts the minimum that unverified users
        // must meet (see 561).
        if (verified) Backend.get().user(user.user_id).role_id = 1;
        // toBlocking().first() waits for the reply. Only the balance and role are copied into the
        // session user.
        UserInfo loaded = ServiceLocator.getOtherService().getUserInfo().toBlocking().first().data.result;
        UserSession.getUser().total_balance = loaded.total_balance;
        UserSession.getUser().role_id = loaded.role_id;
        // Returns the signed-in user for its id; the reloaded copy is used only for the session.
        return user;
    }

    private static WithdrawCashActivity apply(String amount) {
        WithdrawCashActivity activity = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.cash_et_account)).setText("alipay@example.com");
        ((EditText) activity.findViewById(R.id.cash_et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.cash_et_money)).setText(amount);
        activity.findViewById(R.id.cash_btn_apply).performClick();
        return activity;
    }

    @Test
    public void validWithdrawalIsCheckedBySmsAndRecorded() {
        UserInfo user = userWithBalance("13915000021", 50000, true);
        WithdrawCashActivity activity = apply("300");
        // The withdrawal is not recorded yet; the SMS check comes first.
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckMobileActivity.class.getName(), check.getComponent().getClassName());

        // RESULT_OK with an empty Intent is how the test reports a passed SMS check.
        shadowOf(activity).receiveResult(check, Activity.RESULT_OK, new Intent());
        assertTrue(AppTestSupport.idleUntil(() -> "申请提现成功".equals(ShadowToast.getTextOfLatestToast())));
        // Traced: 300 yuan is 30000 cents, so a balance of 50000 drops to 20000, and the 30000
        // appears as the amount being cashed on the next line.
        assertEquals(20000, Backend.get().user(user.user_id).total_balance);
        assertEquals(30000, Backend.get().user(user.user_id).total_cashing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_withdrawing).getVisibility());
    }

    @Test
    public void amountsBelowTheMinimumOrNotInHundredsAreRefused() {
        userWithBalance("13915000022", 50000, false);
        // An unverified user asking for 100 is below the 200 minimum.
        apply("100");
        assertEquals("你是未认证用户，提现金额不能低于200元哦", ShadowToast.getTextOfLatestToast());

        // 250 meets the minimum but is not a multiple of 100, so it is refused and no SMS check
        // starts.
        WithdrawCashActivity activity = apply("250");
        assertEquals("提现金额必须为整百", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
