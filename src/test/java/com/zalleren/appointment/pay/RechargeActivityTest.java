/*
 * Submits a recharge as a freshly signed-in user and checks the outcome. The unpaid answer must
 * show its toast, the screen must stay open and the server balance must remain 0.
 */
package com.zalleren.appointment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Real-money recharge: the order is opened and checked, and the stand-in never reports it paid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void rechargeAnswersUnpaidAndLeavesTheBalance() {
        UserInfo user = AppTestSupport.signIn("13912000011", "recharger");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        activity.findViewById(R.id.recharge_submit).performClick();
        // Waiting on the toast text, rather than idling once, covers the whole round trip of
        // opening and then checking the order.
        AppTestSupport.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, Backend.get().user(user.user_id).total_balance);
    }
}
