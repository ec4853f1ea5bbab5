/*
 * Walks VerifyActivity2 through its steps, found by fragment tag: "fragment:prepare", then
 * "fragment:one" (profile check), "fragment:two" (photos) and "fragment:three" (video). Each step
 * moves on through its button. step() idles first, so a fragment added by the previous click is
 * committed before it is looked up. completeUser fills every profile field the check needs. The
 * refusal test then blanks one field at a time on the returned object, and the screen sees the
 * change. The photo and video pickers are built from the Intent the verify screen started for
 * result, and their results are delivered with receiveResult.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.authentication.view.BindMobileActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.Label;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.SkillActivity;
import com.zalleren.appointment.ui.feed.views.FeedViews;
import com.zalleren.appointment.ui.publish.view.DeviceMedia;
import com.zalleren.appointment.ui.publish.view.GalleryActivity;
import com.zalleren.appointment.ui.publish.view.VideoGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The verification centre: prepare (skills, bound mobile), profile check, photos, video, submitted for review. */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivity2Test {

    /** A signed-in user whose profile has everything the profile step checks. */
    private static UserInfo completeUser(String mobile) {
        // With the 11-digit test numbers, substring(7) keeps the last four digits: "13915010001"
        // gives the nickname "认证0001".
        UserInfo user = AppTestSupport.signIn(mobile, "认证" + mobile.substring(7));
        user.avatar = "avatar/a.jpg";
        user.area = "浙江-杭州";
        user.birthday = 631152000000L;
        // Fresh mutable lists, so the profile step finds one character and one industry label.
        user.labels = new Label();
        user.labels.character = new ArrayList<>(Arrays.asList("阳光"));
        user.labels.industry = new ArrayList<>(Arrays.asList("设计"));
        return user;
    }

    private static View step(VerifyActivity2 activity, String tag, int id) {
        AppTestSupport.idle();
        // If the step was never added, findFragmentByTag returns null and getView() throws. A flow
        // that stops early therefore fails here.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void aVerifiedUsersOpenSkillTileOpensItsApplicationAndAnApprovedOneDoesNot() {
        UserInfo me = AppTestSupport.signIn("13915010031", "认证0031");
        ScreenDriver.offerSkill();
        // The session copy is set on the next line as well, so the record and the session agree on
        // the verified role.
        Backend.get().user(me.user_id).role_id = 1; // the operator verified them
        UserSession.getUser().role_id = 1;
        VerifyActivity2 verify = Robolectric.buildActivity(VerifyActivity2.class).setup().get();
        // The test assumes the first skill is the approved one and the second is still open. It
        // relies on how the skill was offered on 233.
        Backend.Skill approved = Backend.get().skills().get(0), open = Backend.get().skills().get(1);
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(verify, open.name)));

        FeedViews.tap(FeedViews.texts(verify, approved.name).get(0));
        AppTestSupport.idle();
        // Tapping an approved skill starts nothing for result.
        assertNull(shadowOf(verify).getNextStartedActivityForResult());
        FeedViews.tap(FeedViews.texts(verify, open.name).get(0));
        AppTestSupport.idle();
        Intent apply = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(SkillActivity.class.getName(), apply.getComponent().getClassName());
        // The open skill's application receives the skill id in the "skill" extra.
        assertEquals(open.id, apply.getStringExtra("skill"));
    }

    @Test
    public void photosAndVideoAreUploadedAndSubmittedForReview() throws Exception {
        // The media store is installed before any photo or video is put into it.
        DeviceMedia.install();
        DeviceMedia.putPhoto("v1.jpg", 1);
        DeviceMedia.putPhoto("v2.jpg", 2);
        DeviceMedia.putVideo("verify.avi", 31);
        UserInfo user = completeUser("13915010001");
        VerifyActivity2 verify = Robolectric.buildActivity(VerifyActivity2.class).setup().get();
        String skill = Backend.get().skills().get(0).name;
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(verify, skill)));

        step(verify, "fragment:prepare", R.id.btn_verify).performClick();
        step(verify, "fragment:one", R.id.tv_submit).performClick();

        RecyclerView grid = (RecyclerView) step(verify, "fragment:two", R.id.rv);
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(verify).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        RecyclerView photos = gallery.findViewById(R.id.rv);
        // The picker shows three rows. The test ticks rows 1 and 2 and leaves row 0 alone.
        assertTrue(AppTestSupport.idleUntil(() -> photos.getChildCount() == 3));
        ScreenDriver.tap(photos, photos.getChildAt(1).findViewById(R.id.gallery_cb));
        ScreenDriver.tap(photos, photos.getChildAt(2).findViewById(R.id.gallery_cb));
        gallery.findViewById(R.id.toolbar_tv_more).performClick();
        // The test does not wait for the gallery to finish. It delivers RESULT_OK itself, together
        // with the gallery's result Intent.
        shadowOf(verify).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        step(verify, "fragment:two", R.id.tv_submit).performClick();
        // Submitting the photos completes asynchronously, so the test polls until the video step
        // has been added.
        assertTrue(AppTestSupport.idleUntil(() -> verify.getSupportFragmentManager().findFragmentByTag("fragment:three") != null));

        step(verify, "fragment:three", R.id.tv_upload).performClick();
        ShadowActivity.IntentForResult pickVideo = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(VideoGalleryActivity.class.getName(), pickVideo.intent.getComponent().getClassName());
        VideoGalleryActivity videos = Robolectric.buildActivity(VideoGalleryActivity.class, pickVideo.intent).setup().get();
        RecyclerView clips = videos.findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> clips.getChildCount() == 2));
        ScreenDriver.tap(clips, clips.getChildAt(1).findViewById(R.id.gallery_sdv_photo));
        // One tap on a clip makes the video picker finish on its own, with no toolbar confirm.
        assertTrue(AppTestSupport.idleUntil(videos::isFinishing));
        shadowOf(verify).receiveResult(pickVideo.intent, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        step(verify, "fragment:three", R.id.tv_submit).performClick();

        assertTrue(AppTestSupport.idleUntil(verify::isFinishing));
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Submission sets role_id to -1 both on the backend and in the session user.
        assertEquals(-1, Backend.get().user(user.user_id).role_id);
        assertEquals(-1, UserSession.getUser().role_id);
    }

    @Test
    public void aMissingMobileOrProfileFieldOrTooFewPhotosStopTheFlow() {
        UserInfo user = completeUser("13915010002");
        String mobile = user.mobile;
        // With no mobile number, the prepare step refuses and opens BindMobileActivity instead of
        // moving on.
        user.mobile = null;
        VerifyActivity2 verify = Robolectric.buildActivity(VerifyActivity2.class).setup().get();
        step(verify, "fragment:prepare", R.id.btn_verify).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(BindMobileActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        user.mobile = mobile;
        // Mobile restored, avatar removed: the prepare step now passes, and the profile step
        // refuses with the avatar message.
        user.avatar = null;
        step(verify, "fragment:prepare", R.id.btn_verify).performClick();
        step(verify, "fragment:one", R.id.tv_submit).performClick();
        assertEquals("请补充头像", ShadowToast.getTextOfLatestToast());

        user.avatar = "avatar/a.jpg";
        step(verify, "fragment:one", R.id.tv_submit).performClick();
        // With no photos chosen, the photo step shows its rule text, stays open, and never adds
        // the video step.
        step(verify, "fragment:two", R.id.tv_submit).performClick();
        assertEquals(verify.getString(R.string.verify_photo_rule), ShadowToast.getTextOfLatestToast());
        assertNotNull(verify.getSupportFragmentManager().findFragmentByTag("fragment:two"));
        assertEquals(null, verify.getSupportFragmentManager().findFragmentByTag("fragment:three"));
    }
}
