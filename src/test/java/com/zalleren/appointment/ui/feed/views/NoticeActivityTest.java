/*
 * Checks the notice screen against notices that arrive as raw push payloads. Each payload goes to
 * the push manager and the main looper is drained, so the notice is stored before the screen opens
 * with a page_id extra. Page 1 is checked for newest-first order and for opening the moment a
 * notice points at. Page 2 is checked for showing an unread notice once and then its empty state,
 * while page 1 still lists it.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.igexin.sdk.PushManager;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 动态消息: page 1 lists every notice the push service stored, page 2 only the unread ones, which it marks read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /**
     * The payload is built by plain string concatenation with no escaping, so the arguments must
     * not contain quotes or backslashes. The commentId is "c" plus the time, so two pushes with
     * the same time share a commentId.
     */
    private static void push(String type, String content, String momentId, String nickname, long time) {
        String json = "{\"noticeType\":\"" + type + "\",\"content\":\"" + content + "\",\"commentId\":\"c" + time + "\","
                + "\"attach\":{\"momentId\":\"" + momentId + "\",\"cover\":\"\",\"nickname\":\"" + nickname
                + "\",\"userId\":\"u9\",\"avatar\":\"\",\"createTime\":" + time + ",\"type\":1}}";
        // deliver must report that the payload was accepted. The idle that follows lets its
        // handling run before the caller goes on.
        assertTrue(PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), json.getBytes(StandardCharsets.UTF_8)));
        AppTestSupport.idle();
    }

    private static ActivityController<NoticeActivity> open(int pageId) {
        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class,
                new Intent().putExtra("page_id", pageId)).setup();
        // setup() only runs the lifecycle up to resumed. Idling lets the list load finish before
        // the caller inspects any views.
        AppTestSupport.idle();
        return c;
    }

    @Test
    public void storedNoticesAreListedNewestFirstAndOpenTheirMoment() {
        AppTestSupport.signIn("13909010101", "收通知");
        long now = System.currentTimeMillis();
        // The comment is one second older than the like. Newest-first therefore puts the like at
        // position 0 and the comment at position 1.
        push("U_COMMENT", "第一条评论", "mA", "评论甲", now - 1000);
        push("M_LIKE", "赞了你", "mB", "点赞乙", now);
        NoticeActivity notices = open(1).get();
        RecyclerView list = notices.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(FeedViews.texts(list.getLayoutManager().findViewByPosition(0), "点赞乙").size() > 0);
        assertTrue(FeedViews.shows(notices, "第一条评论"));

        // Position 1 is the older comment, so the started activity must carry its moment id mA.
        ScreenDriver.tap(list, list.getLayoutManager().findViewByPosition(1));
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("mA", detail.getStringExtra("moment_id"));
    }

    @Test
    public void unreadPageShowsOnlyUnreadNoticesAndMarksThemRead() {
        AppTestSupport.signIn("13909010102", "读通知");
        push("U_COMMENT", "未读的评论", "mC", "评论丙", System.currentTimeMillis());
        ActivityController<NoticeActivity> unread = open(2);
        assertTrue(FeedViews.shows(unread.get(), "未读的评论"));
        unread.pause().stop().destroy();

        // This is a fresh activity, so its empty state comes from the read marks the first visit
        // stored, not from the first instance's list.
        assertTrue(FeedViews.shows(open(2).get(), "暂无动态消息"));
        // Page 1 still lists the notice, so marking it read does not remove it.
        assertTrue(FeedViews.shows(open(1).get(), "未读的评论"));
    }
}
