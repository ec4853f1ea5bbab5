/*
 * rate() opens VideoRatingActivity for a user id with channel "video", sets the stars and the
 * text, and submits. The caller checks whether the screen closed. Each test signs in the rated
 * account only to get its id, then signs in the rater before the screen opens. A posted rating
 * must then appear on the rated user's RatingActivity. The FrameClockScroller shadow is installed
 * for every test here.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.feed.views.FeedViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rating another user: posted, then listed on the rated user's ratings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class VideoRatingActivityTest {

    private static VideoRatingActivity rate(String userId, float stars, String text) {
        VideoRatingActivity activity = Robolectric.buildActivity(VideoRatingActivity.class,
                new Intent().putExtra("user_id", userId).putExtra("channel", "video")).setup().get();
        // Runs the screen's startup work before the form is filled in.
        AppTestSupport.idle();
        ((RatingBar) activity.findViewById(R.id.rating)).setRating(stars);
        ((EditText) activity.findViewById(R.id.et)).setText(text);
        activity.findViewById(R.id.tv_submit).performClick();
        return activity;
    }

    @Test
    public void ratingIsPostedAndListed() {
        UserInfo rated = AppTestSupport.signIn("13915000061", "被评价者");
        AppTestSupport.signIn("13915000062", "评价者");
        VideoRatingActivity activity = rate(rated.user_id, 5, "聊得很开心");
        // The submit completes asynchronously; the success toast is checked once the screen
        // finishes.
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        RatingActivity list = Robolectric.buildActivity(RatingActivity.class,
                new Intent().putExtra("user_id", rated.user_id)).setup().get();
        // The list loads asynchronously and is polled until the posted text shows.
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(list, "聊得很开心")));
    }

    @Test
    public void ratingWithoutStarsIsRefused() {
        UserInfo rated = AppTestSupport.signIn("13915000063", "未评分");
        AppTestSupport.signIn("13915000064", "忘了打分");
        // Zero stars is refused at once: the refusal toast shows and the screen stays open, with
        // no idle needed.
        VideoRatingActivity activity = rate(rated.user_id, 0, "没有星");
        assertEquals("必须评分", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
