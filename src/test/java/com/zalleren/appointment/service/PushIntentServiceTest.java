/*
 * Feeds push payloads as UTF-8 JSON through PushManager.deliver and checks the effect the app
 * shows for each kind. The kinds covered are the client id reported to the backend, a comment row
 * in the notice list, a notification for a trade, a floating window for a gift and a follow
 * counter in SharedPrefs. Every test signs in first, because reports and counters are tied to the
 * session user. push asserts that delivery was accepted and idles so handling has run before the
 * checks. The gift test delivers directly instead and polls the window manager for its overlay.
 */
package com.zalleren.appointment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import backend.Backend;

import com.caishi.astraealib.common.SharedPrefs;
import com.igexin.sdk.PushManager;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.feed.views.NoticeActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Getui pushes handled by PushIntentService, delivered through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {
    /**
     * The application context that every delivery and every system service lookup uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String json) {
        assertTrue(PushManager.getInstance().deliver(app, json.getBytes(StandardCharsets.UTF_8)));
        AppTestSupport.idle();
    }

    /**
     * Builds the attach member shared by comment and trade pushes; only the nickname varies. The
     * result has no outer braces, so callers splice it in just before their closing brace.
     * createTime is the current time in milliseconds.
     */
    private static String attach(String nickname) {
        return "\"attach\":{\"momentId\":\"m1\",\"cover\":\"\",\"nickname\":\"" + nickname
                + "\",\"userId\":\"u9\",\"avatar\":\"\",\"createTime\":" + System.currentTimeMillis() + ",\"type\":1}";
    }

    @Test
    public void clientIdIsReportedForTheSignedInUser() {
        UserInfo user = AppTestSupport.signIn("13910000001", "pushed1");
        PushManager.getInstance().initialize(app, PushService.class);
        String cid = PushManager.getInstance().getClientId(app);
        // The client id reaches the backend asynchronously, so the test polls the user's record
        // until the id matches.
        AppTestSupport.idleUntil(() -> cid.equals(Backend.get().user(user.user_id).pushClientId));
        assertEquals(cid, Backend.get().user(user.user_id).pushClientId);
    }

    @Test
    public void commentPushAppearsInTheNoticeList() {
        AppTestSupport.signIn("13910000002", "pushed2");
        push("{\"noticeType\":\"U_COMMENT\",\"content\":\"nice photo\",\"commentId\":\"c1\"," + attach("commenter") + "}");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv);
        AppTestSupport.idle();
        // A freshly signed-in user has no other notices, so row 0 must be the pushed comment. A
        // null row means the push never reached the list.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        assertEquals("nice photo", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("commenter", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void tradePushPostsANotificationThatOpensTradeNotices() {
        AppTestSupport.signIn("13910000003", "pushed3");
        push("{\"noticeType\":\"M_TRADE\",\"content\":\"bought your photo\"," + attach("buyer") + "}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is looked up. Its content intent must open NoticeActivity with page_id
        // 2, the page this test ties to trade notices.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals("buyer", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("page_id", 0));
    }

    @Test
    public void giftPushShowsTheFloatingOverlay() {
        AppTestSupport.signIn("13910000004", "pushed4");
        assertTrue(PushManager.getInstance().deliver(app, ("{\"noticeType\":\"G_GIFT\",\"content\":\"gift\",\"attach\":"
                + "{\"gift\":{\"gift\":\"rose\",\"price\":52,\"hrefTip\":\"\"},\"user\":{\"nickname\":\"giver\"},"
                + "\"desUser\":{\"nickname\":\"receiver\",\"avatar\":\"\"}}}").getBytes(StandardCharsets.UTF_8)));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(AppTestSupport.idleUntil(() -> {
            for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                // The overlay text is built from the gift's price and name, so price 52 and rose
                // in the payload must produce exactly this string. A matching view under any
                // attached window counts.
                if (hasText(root, "一个价值52豆的rose")) return true;
            }
            return false;
        }));
    }

    @Test
    public void followPushCountsForTheSessionUser() {
        UserInfo user = AppTestSupport.signIn("13910000005", "pushed5");
        // The counter is keyed by user id. Reading it before the push keeps the check valid
        // whatever value earlier runs stored.
        int before = SharedPrefs.getInt(app, user.user_id);
        push("{\"noticeType\":\"U_FOLLOW\",\"content\":\"followed you\"}");
        assertEquals(before + 1, SharedPrefs.getInt(app, user.user_id));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the target exactly.
     * Views that are neither text nor groups return false.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
