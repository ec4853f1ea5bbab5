/*
 * Starts HomeActivity with nobody signed in and waits until the session user has an id that the
 * backend knows. That user must be a guest, and the skill types must have loaded into AppState.
 * The first test then clicks every tab and requires some fragment to be visible after each click.
 * The second test sets AppState's notice fields and posts LoginStatusEvent codes on the shared
 * EventBus. It then reads the first tab's label and whether the second tab is selected.
 */
package com.zalleren.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.Backend;

import com.caishi.astraealib.common.EventBus;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.NoticeInfo;
import com.zalleren.appointment.model.event.LoginStatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the app registers the device as a guest, loads the skills and shows the launcher's tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void firstStartRegistersGuestAndEveryTabOpens() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting on the backend record as well as the id keeps the next line from reading a user
        // the backend does not yet hold.
        assertTrue(AppTestSupport.idleUntil(() -> UserSession.getUser().user_id != null
                && Backend.get().user(UserSession.getUser().user_id) != null));
        assertTrue(Backend.get().user(UserSession.getUser().user_id).guest);
        assertFalse(AppState.appointTypes.isEmpty());

        LinearLayout tabs = activity.findViewById(R.id.home_tabs);
        assertEquals(7, tabs.getChildCount());
        // Going from last to first means the first tab, shown at start, is checked only after
        // every other tab has replaced it.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            AppTestSupport.idle();
            assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(Fragment::isVisible));
        }
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(0).performClick(); // the shown tab re-initialises itself
        AppTestSupport.idle();
    }

    @Test
    public void noticeEventsBadgeTheHomeTabAndRankSwitchesToDiscovery() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.home_tabs);
        AppState.notice = new NoticeInfo();
        AppState.notice.senderNickName = "小美";
        AppState.pendingCount = 2;
        EventBus.getDefault().post(new LoginStatusEvent(10004));
        AppTestSupport.idle();
        // The label carries the pending count in parentheses, so 2 pending reads 首页(2). After the
        // count drops to 0 and code 10005 is posted, the label returns to plain 首页.
        assertEquals("首页(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
        AppState.pendingCount = 0;
        EventBus.getDefault().post(new LoginStatusEvent(10005));
        AppTestSupport.idle();
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());

        // Posting code 10013 must select the second tab.
        EventBus.getDefault().post(new LoginStatusEvent(10013));
        AppTestSupport.idle();
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
