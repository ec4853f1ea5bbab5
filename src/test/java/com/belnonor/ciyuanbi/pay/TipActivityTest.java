/*
 * Drives the tip flow end to end against the fake backend. Two users sign in and the tipper is
 * given a balance. The tip screen is opened for the partner, an amount is typed and sent, and the
 * payment dialog is confirmed. The test waits for the screen to finish, then checks the result
 * code and both users' balances on the server.
 */
package com.belnonor.ciyuanbi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B's tip screen: the typed amount is paid from the balance to the chat partner. */
@RunWith(RobolectricTestRunner.class)
public class TipActivityTest {

    @Test
    public void tipIsPaidFromTheBalanceToThePartner() {
        UserInfo partner = AppTestSupport.signIn("13912000021", "partner");
        UserInfo tipper = AppTestSupport.signIn("13912000022", "tipper");
        // The server's balance and the cached session user's balance are both set to 1000, so the
        // screen sees the same funds the server debits.
        Backend.get().setBalance(tipper.user_id, 1000);
        UserSession.getUser().total_balance = 1000;
        TipActivity activity = Robolectric.buildActivity(TipActivity.class, new Intent()
                .putExtra("user_id", partner.user_id).putExtra("nickname", "partner")).setup().get();
        ((EditText) activity.findViewById(R.id.tip_amount)).setText("2.5");
        activity.findViewById(R.id.tip_send).performClick();
        // The send click opens the payment dialog; the most recently shown dialog is taken to be
        // that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pay_confirm).performClick();
        // Payment completes asynchronously, so the looper runs until the activity finishes before
        // anything is asserted.
        AppTestSupport.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The typed 2.5 moves 250 units: the tipper goes from 1000 to 750 and the partner's
        // balance reads 250, so stored amounts are a hundred times the typed amount.
        assertEquals(750, Backend.get().user(tipper.user_id).total_balance);
        assertEquals(250, Backend.get().user(partner.user_id).total_balance);
    }
}
