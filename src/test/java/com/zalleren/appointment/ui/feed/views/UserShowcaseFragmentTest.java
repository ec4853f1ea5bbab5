/*
 * Hosts the showcase fragment in a bare activity, built through newInstance with a page number,
 * and polls until the expected nickname shows. The discover test makes a user an author by adding
 * a moment straight to the backend. It then browses as a second user and taps the author's row to
 * check the homepage intent. The follows test follows a user through the app's service as the
 * current user before the list loads.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import backend.Backend;
import backend.FeedRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user showcase list: discover users (authors of recent moments) open their page; page 80000006 lists one's follows. */
@RunWith(RobolectricTestRunner.class)
public class UserShowcaseFragmentTest {

    private static FragmentActivity show(int page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserShowcaseFragment.newInstance(page, "用户", null)).commitNow();
        return activity;
    }

    @Test
    public void discoverUsersAreListedAndOpenTheirPage() {
        UserInfo author = AppTestSupport.signIn("13909010601", "展示作者");
        FeedRoutes.addMoment(Backend.get(), author.user_id, "展示的动态", 1, 0);
        // The second sign-in makes the viewer a different user from the author.
        AppTestSupport.signIn("13909010602", "逛展示");
        FragmentActivity activity = show(80000002);
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "展示作者")));

        RecyclerView list = activity.findViewById(R.id.rv);
        // The tap goes to the row holding the author's nickname, found among the screen's text
        // views.
        ScreenDriver.tap(list, FeedViews.texts(activity, "展示作者").get(0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserFeedActivity.class.getName(), page.getComponent().getClassName());
        // The homepage is keyed by the author's user_id extra.
        assertEquals(author.user_id, page.getStringExtra("user_id"));
    }

    @Test
    public void followsPageListsTheUsersOneFollows() {
        UserInfo star = AppTestSupport.signIn("13909010603", "被我关注");
        AppTestSupport.signIn("13909010604", "我在关注");
        // Only user_id is set on the UserInfo passed to followUser. The follow is made by the user
        // signed in just before, and toBlocking().first() waits for it before the list is shown.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(star.user_id)).toBlocking().first();
        FragmentActivity activity = show(80000006);
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "被我关注")));
    }
}
