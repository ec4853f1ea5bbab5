/*
 * Tests VideoActivity. confirmPlay signs in, clears the static mobile-data permission, and opens
 * the viewer with a VideoBean in the "video" extra. It then expects a confirmation dialog and
 * presses its positive button. Playback depends on ShadowMediaPlayer knowing the URL: a registered
 * source plays and hides the cover and start label, while an unknown one leaves the label showing
 * the failure text. Without the extra the viewer finishes during setup.
 */
package com.zalleren.appointment.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen video viewer: a moment's video plays once mobile data use is confirmed; without a video it closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** Opens the viewer on a moment video and confirms mobile data use. */
    private static VideoActivity confirmPlay(String mobile, String url) {
        AppTestSupport.signIn(mobile, "看视频");
        // The static flag keeps its value between tests in the same JVM. Without this reset, an
        // earlier confirmation would skip the dialog, and the dialog lookup below would fail.
        BaseVideoHolder.mobileDataAllowed = false; // as in a new process, which asks again
        VideoBean video = new VideoBean();
        video.video_url = url;
        video.cover = "http://127.0.0.1:8888/v/clip.jpg";
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("video", video)).setup().get();
        AppTestSupport.idle();
        // The latest dialog is cast to the support AlertDialog, so the viewer must use that class
        // for its prompt.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        return activity;
    }

    @Test
    public void momentVideoPlaysAfterConfirmingMobileData() {
        String url = "http://127.0.0.1:8888/v/clip.mp4";
        // the host's media player plays only sources it is told of
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoActivity activity = confirmPlay("13909010401", url);
        // Once playback starts, the cover image and the start label are hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.feed_item_image).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.video_start).getVisibility());
    }

    @Test
    public void aVideoThatCannotBeLoadedOffersARetry() {
        // No media info is registered for this URL, so the player cannot load it.
        VideoActivity activity = confirmPlay("13909010402", "http://127.0.0.1:8888/v/missing.mp4");
        TextView label = activity.findViewById(R.id.video_start);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(activity.getString(R.string.video_failed), label.getText().toString());
    }

    @Test
    public void withoutAVideoTheViewerCloses() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent()).setup().get();
        // With no "video" extra, the activity finishes during setup.
        assertTrue(activity.isFinishing());
    }
}
