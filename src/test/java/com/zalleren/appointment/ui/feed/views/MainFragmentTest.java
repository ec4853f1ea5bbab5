/*
 * Checks the home screen's pager pages against the shared backend. One test posts a moment as one
 * user and waits for another user's 发现 page to list it. The other gets a user recommended by
 * having someone follow them. It then opens the 关注 tab as a third user, taps the recommended user
 * and 一键关注, and waits for the backend to record the follow.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import backend.Backend;
import backend.FeedRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's home tab: 发现 lists the newest moments; the empty 关注 tab recommends users to follow. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /** The moment list of the pager's page, scrolled to its end. */
    private static RecyclerView page(HomeActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Pager children are read by index: these tests use 0 for 发现 and 1 for 关注.
        RecyclerView list = pager.getChildAt(index).findViewById(R.id.rv);
        // For an empty adapter, size minus one would be -1, so max clamps the position to 0.
        list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
        return list;
    }

    private static boolean pageShows(HomeActivity activity, int index, String text) {
        return !FeedViews.texts(page(activity, index), text).isEmpty();
    }

    @Test
    public void discoverTabListsTheNewestMoments() {
        UserInfo poster = AppTestSupport.signIn("13909000401", "发帖人");
        FeedRoutes.addMoment(Backend.get(), poster.user_id, "发现页的新动态", 1, 0);
        // The viewer signs in after the post, so the moment belongs to someone else when the tab
        // loads.
        AppTestSupport.signIn("13909000402", "看帖人");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> pageShows(activity, 0, "发现页的新动态")));
    }

    @Test
    public void followingRecommendedUsersFromTheFollowTab() {
        UserInfo poster = AppTestSupport.signIn("13909000403", "被关注人");
        AppTestSupport.signIn("13909000404", "先关注者");
        // toBlocking().first() waits for the follow to complete before the next sign-in changes
        // who is signed in.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(poster.user_id)).toBlocking().first();
        UserInfo me = AppTestSupport.signIn("13909000405", "关注者");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The recommendation loads asynchronously, so the test polls until the name appears on
        // page 1.
        assertTrue(AppTestSupport.idleUntil(() -> !FeedViews.texts(page(activity, 1), "被关注人").isEmpty()));

        // frames draw the pager's smooth scroll to the page
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Steps the pager until it is scrolled by exactly one page width, at most 100 times, so
        // page 1 is the one on screen.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getWidth(); i++) pager.computeScroll();
        AppTestSupport.idle();
        // The tap is aimed by window position, which is only right once the page has been scrolled
        // into view.
        FeedViews.tap(FeedViews.texts(page(activity, 1), "被关注人").get(0));
        AppTestSupport.idle();
        FeedViews.texts(page(activity, 1), "一键关注").get(0).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> Backend.get().followsOf(me.user_id).contains(poster.user_id)));
    }
}
