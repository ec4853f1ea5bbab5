package com.zalleren.appointment.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The full-screen video viewer: a moment's video plays once mobile data use is confirmed; without a video it closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void momentVideoPlaysAfterConfirmingMobileData() {
        AppTestSupport.signIn("13909010401", "看视频");
        VideoBean video = new VideoBean();
        video.video_url = "http://127.0.0.1:8888/v/clip.mp4";
        video.cover = "http://127.0.0.1:8888/v/clip.jpg";
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("video", video)).setup().get();
        AppTestSupport.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.feed_item_image).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.video_start).getVisibility());
    }

    @Test
    public void withoutAVideoTheViewerCloses() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
