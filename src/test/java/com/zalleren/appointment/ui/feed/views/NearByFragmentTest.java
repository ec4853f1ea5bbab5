/*
 * Tests the 附近 radar. locatedUser signs users in and reports their positions through getNearby.
 * Three users are placed a few thousandths of a degree from the viewer's point and one nearly a
 * degree away. The viewer's point is set in AppState before the home screen is built. The test
 * then opens the 附近 tab, finds the NearByFragment's container and waits for four avatars. Each
 * avatar is clicked to check that it opens that user's feed and that only the distant user lacks
 * the large inner-ring size.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 附近: with a location, the radar shows the other located users, the nearest on the inner ring with the largest avatars. */
@RunWith(RobolectricTestRunner.class)
public class NearByFragmentTest {

    /** Signs the user in and reports their place as the nearby screen does. */
    private static UserInfo locatedUser(String mobile, double lat, double lng) {
        // The nickname takes the mobile's digits from index 9.
        UserInfo u = AppTestSupport.signIn(mobile, "附近" + mobile.substring(9));
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("batch", 0);
        // The reply is not used. The blocking call makes sure the position is reported before the
        // next sign-in switches users.
        ServiceLocator.getApiService().getNearby(params).toBlocking().first();
        return u;
    }

    @Test
    public void nearestUsersFillTheInnerRingAndOpenTheirPage() {
        locatedUser("13909010201", -33.001, 151.001);
        locatedUser("13909010202", -33.002, 151.002);
        locatedUser("13909010203", -33.003, 151.003);
        UserInfo far = locatedUser("13909010204", -33.9, 151.9);
        AppTestSupport.signIn("13909010205", "看附近");
        // The location is set before the home screen is built, so it is in place when the nearby
        // tab loads.
        AppState.latitude = -33.0;
        AppState.longitude = 151.0;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(4).performClick();
        ViewGroup radar = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof NearByFragment) radar = f.getView().findViewById(R.id.container);
        // The value is copied to a local that is never reassigned, so the lambda below can capture
        // it.
        ViewGroup ring = radar;
        // the three nearest fill the inner ring (3 places); the farthest goes to the middle ring
        assertTrue(AppTestSupport.idleUntil(() -> ring.getChildCount() == 4));

        // An avatar whose container is this wide is counted as being on the inner ring.
        int large = home.getResources().getDimensionPixelSize(R.dimen.x196);
        int inner = 0;
        for (int i = 0; i < radar.getChildCount(); i++) {
            View user = radar.getChildAt(i);
            user.performClick();
            // Taking each started intent off the queue leaves the next iteration only its own.
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(UserFeedActivity.class.getName(), page.getComponent().getClassName());
            boolean isFar = far.user_id.equals(page.getStringExtra("user_id"));
            boolean isInner = ((View) user.findViewById(R.id.sdv_avatar).getParent()).getLayoutParams().width == large;
            // Every near user must be on the inner ring and the far one must not; with three near
            // users this gives the count of 3 checked below.
            assertEquals(!isFar, isInner);
            if (isInner) inner++;
        }
        assertEquals(3, inner);
    }
}
