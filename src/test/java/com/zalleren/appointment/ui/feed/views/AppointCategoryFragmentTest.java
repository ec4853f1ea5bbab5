package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.ui.appoint.view.AppointShowActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discovery tab's categories: each skill is listed, and a category opens its show screen. */
@RunWith(RobolectricTestRunner.class)
public class AppointCategoryFragmentTest {

    @Test
    public void categoriesAreListedAndOneOpensItsShowScreen() {
        AppTestSupport.signIn("13909000301", "浏览者");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppointCategoryFragment()).commitNow();
        String first = Backend.get().skills().get(0).name;
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, first)));

        FeedViews.tap(FeedViews.texts(activity, first).get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointShowActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(first, ((AppointType) next.getParcelableExtra("appoint")).name);
    }
}
