/*
 * Tests ReportActivity against the in-memory backend. The open helper signs in the reported user
 * and then the reporter. It starts the activity with the target id and the PERSONHOME source, and
 * waits for the reason list to load. reportsAgainst counts the backend's reports by target id. One
 * test picks a reason and a photo and expects one stored report with that cause and one image; the
 * other submits with nothing picked and expects nothing stored.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import backend.Backend;
import backend.ProfileRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.ReportInfo;
import com.zalleren.appointment.model.entity.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a user: a reason and a photo reach the server; no reason is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private ReportActivity open(String otherMobile, String myMobile) {
        // Nicknames take the mobile from index 7 on, so each test's users get distinct names.
        UserInfo other = AppTestSupport.signIn(otherMobile, "被举报" + otherMobile.substring(7));
        AppTestSupport.signIn(myMobile, "我" + myMobile.substring(7));
        // The reporter signed in last, so the report is filed as that user against the id in the
        // extra.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                        .putExtra("user_id", other.user_id).putExtra("source", ReportInfo.Source.PERSONHOME.name())).setup().get();
        RecyclerView reasons = activity.findViewById(R.id.rv_reason);
        // Reasons load asynchronously; a known reason text showing means the list is filled.
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(reasons, "色情低俗")));
        return activity;
    }

    private static int reportsAgainst(String userId) {
        int n = 0;
        // Only reports against this user count, so reports on others in the same backend do not
        // change the result.
        for (ProfileRoutes.Report r : Backend.get().reports()) if (userId.equals(r.cause_user_id)) n++;
        return n;
    }

    @Test
    public void aReportWithAReasonAndAPhotoReachesTheServer() throws Exception {
        ReportActivity activity = open("13911000401", "13911000402");
        String reported = activity.getIntent().getStringExtra("user_id");
        RecyclerView reasons = activity.findViewById(R.id.rv_reason);
        // Tapping the reason row selects it; the cause it stores is checked below.
        ScreenDriver.tap(reasons, ScreenDriver.find(reasons, "色情低俗"));

        RecyclerView photos = activity.findViewById(R.id.rv_pic);
        ((ViewGroup) photos.getChildAt(photos.getChildCount() - 1)).getChildAt(0).performClick();
        // The last cell of the photo list starts the gallery for a result; the request intent is
        // kept to pair with the reply.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "evidence.jpg");
        // A real 64 by 64 JPEG is written to the cache, so the upload has a decodable file.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<PhotoEntry> picked = new ArrayList<>();
        // The gallery's reply is built by hand: one PhotoEntry for that file under the image_list
        // extra.
        picked.add(new PhotoEntry(1, 1, 0, photo.getAbsolutePath()));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_list", picked));
        activity.findViewById(R.id.tv_submit).performClick();

        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals(1, reportsAgainst(reported));
        // The newest report is the last one in the backend list.
        ProfileRoutes.Report report = Backend.get().reports().get(Backend.get().reports().size() - 1);
        // The selected reason is stored as the code porn rather than its display text.
        assertEquals("porn", report.cause.get(0));
        assertEquals(1, report.images.size());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportWithNoReasonIsRefused() {
        ReportActivity activity = open("13911000411", "13911000412");

        activity.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idle();

        assertEquals("请至少选择1条原因", ShadowToast.getTextOfLatestToast());
        // No report reaches the backend when no reason is chosen.
        assertEquals(0, reportsAgainst(activity.getIntent().getStringExtra("user_id")));
        assertFalse(activity.isFinishing());
    }
}
