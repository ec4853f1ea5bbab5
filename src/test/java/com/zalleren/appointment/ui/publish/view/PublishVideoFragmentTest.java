/*
 * Publishes a video moment. An AVI clip is seeded on the device and picked in the video gallery,
 * which converts it to mp4 and writes a cover. The gallery finishes by itself after the pick, and
 * its result intent is forwarded to the host by hand, as in the photo test, whose tap helper this
 * test reuses. Checks run at three points: the converted file and cover on disk, the toast when
 * the host finishes, and the stored video and cover objects in the backend.
 */
package com.zalleren.appointment.ui.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Job 34: a video from the device's gallery, turned into mp4 by ffmpeg, published with its cover. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoFragmentTest {

    @Test
    public void pickVideoConvertAndPublishWithCover() {
        DeviceMedia.install();
        File clip = DeviceMedia.putVideo("clip.avi", 21);
        AppTestSupport.idleUntil(() -> UserSession.getUser().user_id != null && Backend.get().user(UserSession.getUser().user_id) != null);
        String me = AppTestSupport.signIn("13914000011", "视频甲").user_id;
        PublishActivity2 host = Robolectric.buildActivity(PublishActivity2.class).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> host.videoForbid != null));
        host.findViewById(R.id.video).performClick();
        AppTestSupport.idle();
        PublishVideoFragment fragment = (PublishVideoFragment) host.getSupportFragmentManager().findFragmentById(R.id.root);
        fragment.getView().findViewById(R.id.add_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();

        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class, pick.intent).setup().get();
        RecyclerView videos = gallery.findViewById(R.id.rv);
        // Two gallery children are awaited; the tap goes to the photo view of child 1.
        assertTrue(AppTestSupport.idleUntil(() -> videos.getChildCount() == 2));
        PublishPhotoFragmentTest.tap(videos, videos.getChildAt(1).findViewById(R.id.gallery_sdv_photo));
        // The pick alone finishes the gallery once conversion is done, so no confirm button is
        // clicked.
        assertTrue(AppTestSupport.idleUntil(gallery::isFinishing));
        VideoBean picked = shadowOf(gallery).getResultIntent().getParcelableExtra("video");
        // The converted file keeps the clip's base name with convert.mp4 appended and must be
        // non-empty, as must the cover file.
        assertTrue(picked.path.endsWith("clipconvert.mp4") && new File(picked.path).length() > 0);
        assertTrue(new File(picked.cover).length() > 0);
        // The result is taken from the finished gallery and delivered to the host with the request
        // intent it answers.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        AppTestSupport.idle();

        ((EditText) fragment.getView().findViewById(R.id.publish_et_content)).setText("测试视频");
        // Publishing uploads the video and cover and posts the moment; the host finishing marks
        // the end.
        fragment.getView().findViewById(R.id.publish).performClick();
        assertTrue(AppTestSupport.idleUntil(host::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        List<MomentInfo> mine = ServiceLocator.getApiService().getPersonalMoments(0, me, "DOWN", 20).toBlocking().first().data.result;
        assertEquals(1, mine.size());
        VideoBean video = mine.get(0).video;
        assertTrue(video.video_url.endsWith(".mp4"));
        // The stored url contains a video/ segment; the object key is media/ followed by the url
        // from that segment on, which drops any part before it.
        assertNotNull(Backend.get().object("media/" + video.video_url.substring(video.video_url.indexOf("video/"))));
        // The cover is stored as a bare key, so it is joined to media/ directly.
        assertNotNull(Backend.get().object("media/" + video.cover));
    }
}
