/*
 * Covers how the moment detail screen opens AtlasActivity. An author's moment is added straight to
 * the fake backend through FeedRoutes. Another user then signs in, opens MomentDetailActivity and
 * taps an image. For a two-image moment the viewer opens at the tapped image and its page label
 * follows the pager; for the paid moment no activity starts.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.FeedRoutes;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.feed.views.FeedViews;
import com.zalleren.appointment.ui.feed.views.MomentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image viewer: a moment's photo opens it at that photo; a paid photo moment opens it only for buyers. */
@RunWith(RobolectricTestRunner.class)
public class AtlasActivityTest {

    /**
     * Builds the detail screen for momentId and waits until text is shown, which marks that the
     * moment has loaded.
     */
    private static MomentDetailActivity detail(String momentId, String text) {
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent().putExtra("moment_id", momentId)).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, text)));
        return activity;
    }

    @Test
    public void momentPhotoOpensTheViewerAtThatPhoto() {
        UserInfo author = AppTestSupport.signIn("13909010501", "图片作者");
        String id = FeedRoutes.addMoment(Backend.get(), author.user_id, "两张图", 1, 0,
                "http://127.0.0.1:8888/img/a.jpg", "http://127.0.0.1:8888/img/b.jpg").get("moment_id").getAsString();
        AppTestSupport.signIn("13909010502", "看图人");
        MomentDetailActivity activity = detail(id, "两张图");
        ((ViewGroup) activity.findViewById(com.zalleren.appointment.R.id.images)).getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AtlasActivity.class.getName(), open.getComponent().getClassName());

        // The viewer is built from the exact intent the tap started, so it carries the photos and
        // the tapped position.
        AtlasActivity atlas = Robolectric.buildActivity(AtlasActivity.class, open).setup().get();
        TextView page = atlas.findViewById(R.id.atlas_tv_page);
        // Tapping the image at index 1 opens on "2/2"; the label is one-based over the two photos.
        assertEquals("2/2", page.getText().toString());
        ((ViewPager) atlas.findViewById(R.id.atlas_vp)).setCurrentItem(0);
        // No idle runs between setCurrentItem and this read, so the label is updated synchronously
        // by the page change.
        assertEquals("1/2", page.getText().toString());
    }

    @Test
    public void paidPhotoOpensNoViewerBeforeBuying() {
        UserInfo author = AppTestSupport.signIn("13909010503", "付费作者");
        String id = FeedRoutes.addMoment(Backend.get(), author.user_id, "付费图", 2, 5,
                "http://127.0.0.1:8888/img/c.jpg").get("moment_id").getAsString();
        AppTestSupport.signIn("13909010504", "未付费人");
        MomentDetailActivity activity = detail(id, "付费图");
        ((ViewGroup) activity.findViewById(com.zalleren.appointment.R.id.images)).getChildAt(0).performClick();
        // The viewing user has not bought the paid moment, so the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
