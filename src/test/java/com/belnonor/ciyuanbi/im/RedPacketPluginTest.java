/*
 * Drives the red-packet flow from a ConversationActivity. tipFromChat finds the plugin button by
 * its label, checks that the tip Intent targets the peer, and builds TipActivity from it. The
 * tests then send an amount through the pay dialog and look for the red packet's texts in the
 * chat's view tree. views and texts walk the whole window rather than one list, so any shown
 * TextView counts.
 */
package com.belnonor.ciyuanbi.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.pay.TipActivity;
import com.caishi.astraealib.common.SharedPrefs;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.UserInfo;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B's red-packet plugin: opens the tip screen for the chat partner; a paid tip arrives in the chat as a red packet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class RedPacketPluginTest {

    /**
     * The peer is signed in first and the caller last, so the caller is the session user that the
     * IM client connects as.
     */
    private static UserInfo peerOfSignedInUser(String myMobile, String peerMobile) {
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        UserInfo peer = AppTestSupport.signIn(peerMobile, "收红包" + peerMobile.substring(7));
        UserInfo me = AppTestSupport.signIn(myMobile, "发红包" + myMobile.substring(7));
        UserSession.completeLogin();
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        return peer;
    }

    /** Opens the chat with the peer, presses the plugin's 红包 button and opens the tip screen it asked for. */
    private static TipActivity tipFromChat(Activity chat, UserInfo peer) {
        // The button is matched by exact label among all views, visible or not; if none is found,
        // get() throws.
        views(chat.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof Button && "红包".contentEquals(((Button) v).getText())).findFirst().get().performClick();
        Intent tip = shadowOf(chat).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(peer.user_id, tip.getStringExtra("user_id"));
        // Robolectric records started activities without launching them, so the tip screen is
        // built from the captured Intent.
        return Robolectric.buildActivity(TipActivity.class, tip).setup().get();
    }

    private static Activity chatWith(UserInfo peer) {
        // Only the target id extra is supplied; the chat is opened directly rather than through
        // openPrivateChat.
        return Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra(ConversationActivity.EXTRA_TARGET_ID, peer.user_id)).setup().get();
    }

    @Test
    public void paidTipFromThePluginSendsARedPacketIntoTheChat() {
        UserInfo peer = peerOfSignedInUser("13916010011", "13916010012");
        Backend.get().setBalance(UserSession.getUser().user_id, 300);
        UserSession.getUser().total_balance = 300;
        Activity chat = chatWith(peer);
        TipActivity tip = tipFromChat(chat, peer);
        ((EditText) tip.findViewById(R.id.tip_amount)).setText("0.5");
        tip.findViewById(R.id.tip_send).performClick();
        // The pay dialog's confirm is pressed at once; the tip screen finishes once the payment
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();
        assertTrue(AppTestSupport.idleUntil(tip::isFinishing));

        // Waits for the sender's notice; the greeting and the amount "0.50" must then be shown
        // too.
        assertTrue(AppTestSupport.idleUntil(() -> texts(chat).contains("你发了一个红包")));
        assertTrue(texts(chat).contains("恭喜发财，大吉大利"));
        assertTrue(texts(chat).contains("0.50"));
        assertEquals(250, Backend.get().user(UserSession.getUser().user_id).total_balance);
        assertEquals(50, Backend.get().user(peer.user_id).total_balance);
    }

    @Test
    public void tipTheServerRefusesSendsNoRedPacket() {
        UserInfo peer = peerOfSignedInUser("13916010013", "13916010014");
        // Only the session copy gets 300; the backend balance is never set, so the request is
        // refused past the screen's own check.
        UserSession.getUser().total_balance = 300;
        Activity chat = chatWith(peer);
        TipActivity tip = tipFromChat(chat, peer);
        ((EditText) tip.findViewById(R.id.tip_amount)).setText("1");
        tip.findViewById(R.id.tip_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // Extra idling lets any late message arrive before checking that none was sent.
        AppTestSupport.idle();

        assertFalse(tip.isFinishing());
        assertFalse(texts(chat).contains("你发了一个红包"));
    }

    /**
     * Depth-first list of the root and every descendant, hidden ones included.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView())) {
            // isShown requires the view and all its ancestors to be visible, which filters out
            // hidden texts.
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
