/*
 * Checks the gate that RongImHelper.openPrivateChat puts before a first chat. With no prior
 * messages, a pay dialog appears. It offers recharge when the balance is short. When the balance
 * is enough, it charges before ConversationActivity starts. An incoming message beforehand skips
 * the dialog altogether. peerOfSignedInUser prepares both accounts and waits until the IM client
 * reports the caller as its current user.
 */
package com.belnonor.ciyuanbi.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.caishi.astraealib.common.SharedPrefs;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.im.RongImHelper;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** B's paid first chat: an unverified user pays 1.00 from the balance before a first private chat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class PaidChatTest {

    private static UserInfo peerOfSignedInUser(String myMobile, String peerMobile) {
        // Waits until app start-up has stored a guest user id before any sign-in.
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        // Nicknames end with the number's last four digits, since substring(7) of an 11-digit
        // number leaves four.
        UserInfo peer = AppTestSupport.signIn(peerMobile, "对方" + peerMobile.substring(7));
        // The peer is signed in first and the caller last, so the caller ends up as the session
        // user.
        UserInfo me = AppTestSupport.signIn(myMobile, "我" + myMobile.substring(7));
        // After completeLogin, the wait below confirms that the IM client's current user is the
        // caller.
        UserSession.completeLogin();
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        return peer;
    }

    @Test
    public void unverifiedUsersFirstChatAsksForPaymentAndRefusesWithoutBalance() {
        UserInfo peer = peerOfSignedInUser("13916000021", "13916000022");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RongImHelper.openPrivateChat(home, peer.user_id, peer.nickname);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("聊天", ((TextView) pay.findViewById(R.id.pay_title)).getText().toString());
        // With no balance, the confirm button is hidden and recharge is shown, and no chat screen
        // starts.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_confirm).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_recharge).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withBalanceTheChatIsPaidThenOpened() {
        UserInfo peer = peerOfSignedInUser("13916000023", "13916000024");
        // Both the backend record and the session user get 500 so the two agree; the charge below
        // takes the balance from 500 to 400.
        Backend.get().setBalance(UserSession.getUser().user_id, 500);
        UserSession.getUser().total_balance = 500;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RongImHelper.openPrivateChat(home, peer.user_id, peer.nickname);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();
        // The debit and the chat start are each polled, since both finish after the click returns.
        assertTrue(AppTestSupport.idleUntil(() -> Backend.get().user(UserSession.getUser().user_id).total_balance == 400));
        assertTrue(AppTestSupport.idleUntil(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && ConversationActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // Holds only when the peer's balance is exactly 100, the amount taken from the payer.
        assertEquals(500, Backend.get().user(peer.user_id).total_balance + 400);
    }

    @Test
    public void chatWithHistoryOpensWithoutPayment() {
        UserInfo peer = peerOfSignedInUser("13916000025", "13916000026");
        // An incoming text from the peer gives the conversation a history, and that history is
        // what skips payment.
        RongIMClient.getInstance().deliverIncoming(Message.obtain(peer.user_id, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RongImHelper.openPrivateChat(home, peer.user_id, peer.nickname);
        assertTrue(AppTestSupport.idleUntil(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && ConversationActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }
}
