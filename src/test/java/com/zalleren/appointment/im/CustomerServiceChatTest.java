/*
 * As a signed-in user, clicks the mine_frame_feedback row in SettingActivity and checks that it
 * starts ConversationActivity with the CUSTOMER_SERVICE type extra. The captured intent is then
 * used to build that activity, whose title and send button are checked with PrivateChatTest's view
 * helpers. FrameClockScroller is installed so that scroller-driven layouts can finish.
 */
package com.zalleren.appointment.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.usercenter.views.SettingActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings' 在线客服 opens the IM stand-in's customer-service conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class CustomerServiceChatTest {

    @Test
    public void customerServiceFromSettingsOpensTheServiceConversation() {
        AppTestSupport.signIn("13916010031", "求助者");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mine_frame_feedback).performClick();
        // Robolectric records the start without launching anything, so the same intent is used to
        // build the conversation below.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Conversation.ConversationType.CUSTOMER_SERVICE.name(), started.getStringExtra(ConversationActivity.EXTRA_TYPE));

        Activity chat = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        assertEquals("在线客服", chat.getTitle().toString());
        // isShown holds only if the button and all its ancestors are visible.
        assertTrue(PrivateChatTest.button(PrivateChatTest.views(chat.getWindow().getDecorView()), "发送").isShown());
    }
}
