package com.zalleren.appointment.im.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import backend.Backend;

import com.caishi.astraealib.common.SharedPrefs;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat settings: blacklisting the partner on the server and in IM. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsActivityTest {

    private static UserInfo[] meAndPeer(String myMobile, String peerMobile) {
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        UserInfo peer = AppTestSupport.signIn(peerMobile, "拉黑" + peerMobile.substring(7));
        UserInfo me = AppTestSupport.signIn(myMobile, "我" + myMobile.substring(7));
        UserSession.logout();
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        return new UserInfo[]{me, peer};
    }

    private static ChatSettingsActivity blacklist(String targetId) {
        ChatSettingsActivity settings = Robolectric.buildActivity(ChatSettingsActivity.class, new Intent()
                .putExtra("targetId", targetId).putExtra("title", "聊天设置")).setup().get();
        settings.findViewById(R.id.chat_settings_blacklist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settings;
    }

    @Test
    public void confirmedBlacklistIsStoredOnTheServerAndStopsTheirMessages() {
        UserInfo[] users = meAndPeer("13916010021", "13916010022");
        ChatSettingsActivity settings = blacklist(users[1].user_id);
        assertTrue(AppTestSupport.idleUntil(settings::isFinishing));

        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.get().blacklistOf(users[0].user_id).contains(users[1].user_id));
        assertTrue(RongIMClient.getInstance().isBlacklisted(users[1].user_id));
        assertFalse(RongIMClient.getInstance().deliverIncoming(
                Message.obtain(users[1].user_id, Conversation.ConversationType.PRIVATE, TextMessage.obtain("还在吗"))));
    }

    @Test
    public void refusalByTheServerShowsItsMessageAndLeavesIMUntouched() {
        UserInfo me = meAndPeer("13916010023", "13916010024")[0];
        ChatSettingsActivity settings = blacklist(me.user_id);
        assertTrue(AppTestSupport.idleUntil(() -> "不能拉黑自己".equals(ShadowToast.getTextOfLatestToast())));

        assertFalse(settings.isFinishing());
        assertFalse(RongIMClient.getInstance().isBlacklisted(me.user_id));
    }
}
