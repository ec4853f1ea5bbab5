/*
 * Checks the discovery categories and the per-category show screen under Robolectric. The first
 * test hosts the category fragment in a bare FragmentActivity and waits until the first backend
 * skill's name is drawn. It then taps that name and inspects the started intent for the show
 * screen and its parceled category. The second test signs in a provider who offers a skill and
 * posts a one-photo moment, then opens the show screen for that skill as another user. It checks
 * that the provider's row binds all four image views, then taps the row's book button.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import backend.Backend;
import backend.FeedRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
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
        // commitNow attaches the fragment synchronously, so its view exists before the wait below
        // starts polling it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppointCategoryFragment()).commitNow();
        String first = Backend.get().skills().get(0).name;
        // Category names arrive asynchronously, so the test idles until the name is drawn instead
        // of asserting at once.
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, first)));

        // FeedViews.tap sends a real touch through the window, which a list's item touch listener
        // needs to see the tap.
        FeedViews.tap(FeedViews.texts(activity, first).get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointShowActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(first, ((AppointType) next.getParcelableExtra("appoint")).name);
    }

    @Test
    public void aCategoryShowsItsProvidersWithFourImagesAndBooksOne() {
        UserInfo provider = AppTestSupport.signIn("13909000311", "一张图的达人");
        String skill = ScreenDriver.offerSkill();
        FeedRoutes.addMoment(Backend.get(), provider.user_id, "only one photo", 1, 0, "moment/one.jpg");
        AppTestSupport.signIn("13909000312", "找达人的人");
        // The category is looked up in AppState.appointTypes by the skill id that offerSkill
        // returned.
        AppointShowActivity2 activity = Robolectric.buildActivity(AppointShowActivity2.class,
                new Intent().putExtra("appoint", AppState.appointTypes.get(skill))).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "一张图的达人")));

        View row = FeedViews.texts(activity, "一张图的达人").get(0);
        while (row.findViewById(R.id.img1) == null) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent(); // other tests' providers may come first
        list.scrollToPosition(list.getChildAdapterPosition(row));
        // Idling after the scroll lets the row and its images be laid out before they are checked.
        AppTestSupport.idle();
        for (int img : new int[] {R.id.img1, R.id.img2, R.id.img3, R.id.img4}) {
            // Even with a moment of one photo, each of the four image views must have a controller
            // set.
            assertTrue(((SimpleDraweeView) row.findViewById(img)).hasController());
        }
        FeedViews.tap(row.findViewById(R.id.appoint));
        // The booking screen is started asynchronously. peekNextStartedActivity waits without
        // consuming the intent, which the next line then takes.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(AppointActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
