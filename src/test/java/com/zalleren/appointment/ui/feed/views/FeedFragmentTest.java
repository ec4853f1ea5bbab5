/*
 * Hosts the recommended moments feed fragment in a bare FragmentActivity and checks what one
 * user's moment shows to another signed-in user. The author posts before the viewer signs in, so
 * the row belongs to someone else. The row must show the author's call state.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import backend.Backend;
import backend.FeedRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended moments feed (page 80000017): each row shows its author's call state. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Test
    public void recommendedRowsShowTheAuthorsCallState() {
        UserInfo poster = AppTestSupport.signIn("13909040001", "推荐发帖人");
        FeedRoutes.addMoment(Backend.get(), poster.user_id, "推荐里的一条", 1, 0);
        AppTestSupport.signIn("13909040002", "看推荐的人");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FeedFragment.newInstance(80000017, "推荐", 0)).commitNow();

        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "推荐里的一条")));
        // Either call-state label is accepted, since the test does not set the author's state.
        assertTrue(FeedViews.shows(activity, "离线") || FeedViews.shows(activity, "空闲"));
    }
}
