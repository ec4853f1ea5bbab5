/*
 * Feeds red-packet, call and notification messages into RongIMClient's deliverIncoming as if a
 * peer sent them, then checks what the app's providers render. One test opens the private
 * conversation and reads the shown texts. The other opens the message tab of HomeActivity and
 * reads the summary line beside the peer's name after each delivery. Both start with
 * peerOfSignedInUser: it signs the peer in first and the current user last, so the session ends on
 * the current user, and it waits for IM to connect as that user.
 */
package com.zalleren.appointment.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caishi.astraealib.common.SharedPrefs;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Incoming red-packet, call and notification messages: drawn by the app's providers in the chat, summarised in the 消息 list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class MessageProvidersTest {

    private static UserInfo peerOfSignedInUser(String myMobile, String peerMobile) {
        // Waits until a guest user id has been stored before anyone is signed in.
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        // The nickname takes the mobile's last four digits, so 13916010002 gives 发送者0002.
        UserInfo peer = AppTestSupport.signIn(peerMobile, "发送者" + peerMobile.substring(7));
        UserInfo me = AppTestSupport.signIn(myMobile, "我" + myMobile.substring(7));
        // completeLogin starts the IM connection, and the wait ends when RongIMClient reports this
        // user as current.
        UserSession.completeLogin();
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        return peer;
    }

    private static void deliver(UserInfo peer, MessageContent content) {
        // deliverIncoming returns whether the message was accepted. Asserting it makes a refused
        // message fail here instead of at a later wait.
        assertTrue(RongIMClient.getInstance().deliverIncoming(Message.obtain(peer.user_id, Conversation.ConversationType.PRIVATE, content)));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void incomingRedPacketCallAndNotificationAreDrawnByTheirProviders() {
        UserInfo peer = peerOfSignedInUser("13916010001", "13916010002");
        // The amount 1999 is expected on screen as 19.99.
        deliver(peer, new RedPacketMessage("", 1999));
        deliver(peer, new CallMessage("视频通话 时长 01:05"));
        deliver(peer, new NotificationMessage("对方开启了免打扰"));

        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra(ConversationActivity.EXTRA_TARGET_ID, peer.user_id)).setup().get();
        // The notification is delivered last, so once its text shows, the earlier rows are in
        // place too.
        assertTrue(AppTestSupport.idleUntil(() -> PrivateChatTest.texts(chat).contains("对方开启了免打扰")));
        java.util.List<String> texts = PrivateChatTest.texts(chat);
        assertTrue(texts.contains("给你打赏"));
        assertTrue(texts.contains("19.99"));
        assertTrue(texts.contains("你收到了一个红包"));
        assertTrue(texts.contains("视频通话 时长 01:05"));
        // the notification is a centred line without the sender's portrait and name; the other two rows carry them
        assertEquals(2, texts.stream().filter(peer.nickname::equals).count());
    }

    @Test
    public void theMessageListSummarisesEachTypeByItsProvider() {
        UserInfo peer = peerOfSignedInUser("13916010003", "13916010004");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(5).performClick();
        AppTestSupport.idle();

        deliver(peer, new RedPacketMessage("生日快乐", 500));
        // Each delivery becomes the latest message, so the summary moves in turn to [红包], then
        // [通话], then empty for the notification.
        assertTrue(AppTestSupport.idleUntil(() -> summaryOf(home, peer).equals("[红包]")));
        deliver(peer, new CallMessage("未接通"));
        assertTrue(AppTestSupport.idleUntil(() -> summaryOf(home, peer).equals("[通话]")));
        deliver(peer, new NotificationMessage("对方已拉黑你"));
        assertTrue(AppTestSupport.idleUntil(() -> summaryOf(home, peer).isEmpty()));
        // The notification's own text never appears anywhere in the list.
        assertFalse(PrivateChatTest.texts(home).contains("对方已拉黑你"));
    }

    /** The line under the peer's name in the conversation list row. */
    private static String summaryOf(Activity activity, UserInfo peer) {
        // Returns the sibling after the first shown TextView that starts with the nickname. "?"
        // means no row yet, which keeps idleUntil polling.
        for (View v : PrivateChatTest.views(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(peer.nickname)) {
                ViewGroup row = (ViewGroup) v.getParent();
                // The summary is taken as the next child of the name's parent; any other view
                // there fails the cast.
                return ((TextView) row.getChildAt(row.indexOfChild(v) + 1)).getText().toString();
            }
        }
        return "?";
    }
}
