/*
 * Drives photo publishing end to end in Robolectric. It seeds device photos and signs in, then
 * opens the publish host and picks two photos in the gallery. It previews one, types text, records
 * a voice note and publishes. The static tap helper converts a view's bounds into RecyclerView
 * coordinates and sends the touch through the list, so row touch listeners see the gesture; the
 * video test reuses it. After the host finishes, the moment is read back through the API service.
 * The backend must then hold each image and the audio under the bucket of the first issued STS
 * token.
 */
package com.zalleren.appointment.ui.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

/** Job 33: a photo moment with two gallery photos, text and a voice note, published through OSS. */
@RunWith(RobolectricTestRunner.class)
public class PublishPhotoFragmentTest {

    /** A tap (down + up) on a view inside a RecyclerView row, as the item touch listeners read it. */
    static void tap(RecyclerView rv, View child) {
        // getDrawingRect gives the child's bounds in its own coordinates, which start at zero, so
        // they must be moved before use.
        android.graphics.Rect r = new android.graphics.Rect();
        child.getDrawingRect(r);
        // offsetDescendantRectToMyCoords shifts the rect into the RecyclerView's coordinates, so
        // the center point falls inside the child even when it is nested deep in a row.
        rv.offsetDescendantRectToMyCoords(child, r);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and are 50 ms apart, so they read as a quick tap; both
        // go through the RecyclerView's dispatch so item touch listeners can intercept them.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    @Test
    public void pickTwoPhotosPreviewAddTextAndVoiceThenPublish() throws Exception {
        DeviceMedia.install();
        // Three photos are seeded; the gallery wait below expects four children for them.
        for (int i = 1; i <= 3; i++) DeviceMedia.putPhoto("p" + i + ".jpg", i);
        // Waits until the session's current user id is known to the backend; the result of this
        // wait is not asserted.
        AppTestSupport.idleUntil(() -> UserSession.getUser().user_id != null && Backend.get().user(UserSession.getUser().user_id) != null);
        String me = AppTestSupport.signIn("13914000001", "图文甲").user_id;
        PublishActivity2 host = Robolectric.buildActivity(PublishActivity2.class).setup().get();
        // The pic button is clicked only once photoForbid has been set.
        assertTrue(AppTestSupport.idleUntil(() -> host.photoForbid != null));
        host.findViewById(R.id.pic).performClick();
        AppTestSupport.idle();
        PublishPhotoFragment fragment = (PublishPhotoFragment) host.getSupportFragmentManager().findFragmentById(R.id.root);
        RecyclerView grid = fragment.getView().findViewById(R.id.rv);
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(0).performClick();
        // Clicking the first child of the grid's last cell starts the gallery for a result, which
        // the host's shadow records.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The gallery is built from the captured intent, so it sees the extras the fragment sent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        RecyclerView photos = gallery.findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> photos.getChildCount() == 4));
        // The checkboxes of children 1 and 2 are tapped, picking two photos; child 0 is not
        // touched.
        tap(photos, photos.getChildAt(1).findViewById(R.id.gallery_cb));
        tap(photos, photos.getChildAt(2).findViewById(R.id.gallery_cb));
        gallery.findViewById(R.id.toolbar_tv_more).performClick();
        // Separately built activities do not pass results to each other, so the gallery's result
        // is handed to the host by hand, paired with the original request intent.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        AppTestSupport.idle();
        // With two photos picked the grid has three children.
        assertEquals(3, grid.getChildCount());

        // Tapping the second grid child's photo opens the preview, whose page label shows it
        // opened on the second of two photos.
        tap(grid, grid.getChildAt(1).findViewById(R.id.publish_sdv_photo));
        Intent preview = shadowOf(host).getNextStartedActivity();
        PhotoPreviewActivity previewActivity = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) previewActivity.findViewById(R.id.preview_tv_page)).getText().toString());

        ((EditText) fragment.getView().findViewById(R.id.publish_et_content)).setText("周末去爬山");
        View record = fragment.getView().findViewById(R.id.publish_btn_audio);
        long t = SystemClock.uptimeMillis();
        // Recording is driven by raw DOWN and UP events 900 ms apart; the real sleep lets the same
        // wall time pass between them.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(900);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));
        // The recorder's output path is overwritten with a ten-byte ID3 header, so a non-empty
        // audio file is there to upload.
        try (FileOutputStream out = new FileOutputStream(fragment.getAudio().audio_url)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        fragment.getView().findViewById(R.id.publish).performClick();
        // The host finishes only after publishing completes, which is when this wait returns.
        assertTrue(AppTestSupport.idleUntil(host::isFinishing));
        assertEquals("发布成功！未认证用户请到个人主页查看", ShadowToast.getTextOfLatestToast());

        // The moment is read back through the app's own API service, blocking on the first
        // emission.
        List<MomentInfo> mine = ServiceLocator.getApiService().getPersonalMoments(0, me, "DOWN", 20).toBlocking().first().data.result;
        assertEquals(1, mine.size());
        MomentInfo moment = mine.get(0);
        assertEquals("周末去爬山", moment.content);
        assertEquals(2, moment.images.big.size());
        assertNotNull(moment.audio);
        // The bucket comes from the first STS token the backend issued; each object key is the
        // bucket, a slash and the stored url.
        String bucket = Backend.get().stsTokens().iterator().next().bucket;
        for (ImageInfo image : moment.images.big) assertNotNull(Backend.get().object(bucket + "/" + image.image_url));
        assertNotNull(Backend.get().object(bucket + "/" + moment.audio.audio_url));
        List<MomentInfo> latest = ServiceLocator.getApiService().getLatestMoments(0, "DOWN", 20).toBlocking().first().data.result;
        // The new moment must also appear in the public latest feed, matched by moment id.
        assertTrue(latest.stream().anyMatch(m -> m.moment_id.equals(moment.moment_id)));
    }
}
