/*
 * Drives the home screen's 关注 tab end to end. A star posts a moment and is followed by an early
 * fan, which makes the star a recommendation for a new fan. The new fan opens the tab, taps the
 * star, follows with 一键关注, and waits for the backend to record it. A pull-to-refresh must then
 * list the star's moment. After an unfollow through the service, clicking the tab again must take
 * the moment away. The helpers all read the pager's second page, scrolled to its end on each read.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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

/** 关注: following a recommended user brings their moments into the tab; unfollowing takes them out again. */
@RunWith(RobolectricTestRunner.class)
public class FollowFeedFragmentTest {

    private static View page(HomeActivity activity) {
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Index 1 is the page that the follow tab's click selects.
        View page = pager.getChildAt(1);
        RecyclerView list = page.findViewById(R.id.rv);
        // Scrolling to the last item lays out the end of the list. max keeps the position at 0
        // when the adapter is empty.
        list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
        return page;
    }

    /** Pulls the page's list down with a finger, as to refresh it. */
    private static void pull(HomeActivity activity) {
        View frame = page(activity).findViewById(R.id.ptr);
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        // The finger goes down at y = 10, then moves in 20-pixel steps to 610, which makes 30
        // moves. Each move is timed y ms after the down so the drag has a speed.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 610; y += 20) frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        // Lifting the finger ends the drag. Whether a refresh ran is judged by the wait that
        // follows the pull.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
    }

    private static boolean shows(HomeActivity activity, String text) {
        return !FeedViews.texts(page(activity), text).isEmpty();
    }

    @Test
    public void followAndUnfollowChangeWhatTheFollowTabShows() {
        UserInfo star = AppTestSupport.signIn("13909010701", "关注对象");
        FeedRoutes.addMoment(Backend.get(), star.user_id, "关注对象的动态", 1, 0);
        AppTestSupport.signIn("13909010702", "早关注者");
        // The follow must finish before the next sign-in switches users. This follow by another
        // user is what makes the star a recommendation for the new fan.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(star.user_id)).toBlocking().first();
        UserInfo me = AppTestSupport.signIn("13909010703", "新粉丝");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab strip's first child holds the tab views, and child 1 is the follow tab.
        View tab = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(1);
        tab.performClick();
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Steps computeScroll at most 100 times until the pager's scroll equals one page width, so
        // the second page is on screen where taps land.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getWidth(); i++) pager.computeScroll();
        assertTrue(AppTestSupport.idleUntil(() -> shows(activity, "关注对象")));

        // The recommended user is tapped first, and only afterwards is 一键关注 looked up and clicked.
        FeedViews.tap(FeedViews.texts(page(activity), "关注对象").get(0));
        AppTestSupport.idle();
        FeedViews.texts(page(activity), "一键关注").get(0).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> Backend.get().followsOf(me.user_id).contains(star.user_id)));

        pull(activity);
        assertTrue(AppTestSupport.idleUntil(() -> shows(activity, "关注对象的动态")));

        // The unfollow goes through the service, not the UI. The tab click that follows must
        // reload the tab without the moment.
        ServiceLocator.getOtherService().unfollowUser(new UserInfo().setUser_id(star.user_id)).toBlocking().first();
        AppTestSupport.idle();
        tab.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> !shows(activity, "关注对象的动态")));
    }
}
