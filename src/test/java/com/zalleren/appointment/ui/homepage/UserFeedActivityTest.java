/*
 * Tests another user's homepage and the owner's own banner, each built on an activity opened with
 * a "page_id" extra. otherWithSkillAndMoment sets up the other user through the backend while
 * signed in as them, then signs in the viewer, so the order of sign-ins decides whose page is
 * foreign. open waits until the loaded user has skills before returning. Later tests act through
 * the follow button, the header menu, the booking selector and the image grid. The banner tests
 * run the gallery and crop results by hand through cropBanner, with jpeg writing a small real
 * image.
 */
package com.zalleren.appointment.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import backend.Backend;
import backend.FeedRoutes;

import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.yalantis.ucrop.UCrop;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.widgets.moment.NineGridView;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's homepage: another user's profile, skills and moments; follow, blacklist, book; my own banner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class UserFeedActivityTest {

    /** Registers another user who offers a skill and has published a moment, then signs me in. */
    private UserInfo otherWithSkillAndMoment(String otherMobile, String myMobile) {
        // substring(7) keeps the last four digits of an eleven-digit mobile, so "13911000101"
        // gives "0101", which also marks the moment text.
        UserInfo other = AppTestSupport.signIn(otherMobile, "主页" + otherMobile.substring(7));
        // Offered while the other user is signed in, so the skill belongs to them.
        ScreenDriver.offerSkill();
        MomentInfo moment = new MomentInfo();
        moment.user_id = other.user_id;
        moment.content = "周末一起开黑" + otherMobile.substring(7);
        moment.status = 1;
        moment.images = new ImageBean();
        moment.images.big = new ArrayList<>();
        moment.images.big.add(new ImageInfo(512, 512, "moment/" + otherMobile + ".jpg"));
        // toBlocking().first() waits for the publish to answer before the next sign-in.
        ServiceLocator.getOtherService().publishMoment(moment).toBlocking().first();
        // Signing in last makes the viewer the current user when the homepage opens.
        AppTestSupport.signIn(myMobile, "我" + myMobile.substring(7));
        return other;
    }

    private UserFeedActivity open(UserInfo other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedActivity.class)
                .putExtra("page_id", 80000004).putExtra("user_id", other.user_id).putExtra("nickname", other.nickname);
        UserFeedActivity activity = Robolectric.buildActivity(UserFeedActivity.class, intent).setup().get();
        // The wait's result is not asserted here; tests that need loaded data check their own
        // conditions.
        AppTestSupport.idleUntil(() -> activity.userInfo.skills != null);
        return activity;
    }

    @Test
    public void anotherUsersHomepageShowsProfileSkillsAndMoments() {
        UserInfo other = otherWithSkillAndMoment("13911000101", "13911000102");
        UserFeedActivity activity = open(other);
        View screen = activity.getWindow().getDecorView();
        // The first skill in the backend is the one expected on the page.
        String skillName = Backend.get().skills().get(0).name;

        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(screen, "周末一起开黑0101")));
        assertTrue(ScreenDriver.shows(screen, other.nickname));
        assertTrue(ScreenDriver.shows(screen, skillName));
    }

    @Test
    public void followingAddsThemToMyFollowsAndMeToTheirFans() {
        UserInfo other = otherWithSkillAndMoment("13911000111", "13911000112");
        UserFeedActivity activity = open(other);
        String me = UserSession.getUser().user_id;

        activity.mFollow.performClick();

        assertTrue(AppTestSupport.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Backend.get().followsOf(me).contains(other.user_id));
        // After a follow the button is hidden.
        assertEquals(View.GONE, activity.mFollow.getVisibility());
    }

    @Test
    public void blacklistingFromTheMenuBlocksThemOnTheServerAndInIm() {
        UserInfo other = otherWithSkillAndMoment("13911000121", "13911000122");
        String me = UserSession.getUser().user_id;
        // IM is started for the viewer, and the test waits until the IM client reports that user,
        // so the blacklist call below reaches IM too.
        UserSession.initIm(RuntimeEnvironment.getApplication());
        assertTrue(AppTestSupport.idleUntil(() -> me.equals(RongIMClient.getInstance().getCurrentUserId())));
        UserFeedActivity activity = open(other);

        activity.findViewById(R.id.header_tv_menu).performClick();
        ScreenDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入黑名单").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(AppTestSupport.idleUntil(() -> Backend.get().blacklistOf(me).contains(other.user_id)));
        assertTrue(RongIMClient.getInstance().isBlacklisted(other.user_id));
        // The block must also hold the other way round: the other user is blocked from the viewer.
        assertTrue(Backend.get().blocked(other.user_id, me));
    }

    @Test
    public void theLinkOfAUserWithoutAnAvatarIsCopied() {
        UserInfo other = otherWithSkillAndMoment("13911000161", "13911000162");
        UserFeedActivity activity = open(other);

        activity.findViewById(R.id.header_tv_menu).performClick();
        ScreenDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        ScreenDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接").performClick();

        String link = ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getUri().toString();
        // With no avatar the link ends with an empty avatar= parameter, and the nickname is
        // compared URI-encoded.
        assertTrue(link, link.endsWith("?userNo=" + activity.userInfo.user_no + "&nickname=" + android.net.Uri.encode(other.nickname) + "&avatar="));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoughtMomentStaysUnlockedOnItsAuthorsHomepage() {
        UserInfo author = AppTestSupport.signIn("13911000151", "卖图0151");
        // Publishes a priced moment with one image, which the viewer then buys before opening the
        // author's page.
        String id = FeedRoutes.addMoment(Backend.get(), author.user_id, "主页上的付费图", 2, 200, "moment/paid0151.jpg")
                .get("moment_id").getAsString();
        AppTestSupport.signIn("13911000152", "买图0152");
        ScreenDriver.buy(id, author.user_id, 200);
        UserFeedActivity activity = open(author);
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(activity.getWindow().getDecorView(), "主页上的付费图")));

        ((NineGridView) activity.findViewById(R.id.images)).getChildAt(0).performClick();
        assertEquals(AtlasActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingPicksASkillAndOpensTheBooking() {
        UserInfo other = otherWithSkillAndMoment("13911000131", "13911000132");
        UserFeedActivity activity = open(other);

        activity.mAppoint.performClick();
        AlertDialog selector = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first skill in the selector; the booking must carry that index.
        selector.getListView().performItemClick(null, 0, 0);

        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(other.user_id, ((UserInfo) booking.getParcelableExtra("user")).user_id);
        // The default of -1 tells a missing "index" extra apart from the expected 0.
        assertEquals(0, booking.getIntExtra("index", -1));
    }

    /** Picks a photo for the banner and crops it; the crop is a JPEG, or 600 KB that isn't an image. */
    private static void cropBanner(UserFeedActivity activity, boolean image) throws Exception {
        // Tapping the banner opens a sheet whose gallery entry starts a picker for a result.
        activity.findViewById(R.id.user_header_iv_banner).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.popup_tv_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = jpeg(new File(activity.getCacheDir(), "picked.jpg"));
        // The picked photo comes back as a PhotoEntry in the "image_list" extra, after which the
        // activity starts the crop.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("image_list", new PhotoEntry(1, 1, 0, photo.getAbsolutePath())));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop's output URI is read from its intent, and the test writes that file itself.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (image) {
            jpeg(new File(output.getPath()));
        } else {
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                // 600 * 1024 = 614400 zero bytes, a file too large that no decoder reads as an
                // image.
                out.write(new byte[600 * 1024]);
            }
        }
        // Returning the same URI tells the activity where the cropped file is.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the crop for real, so one that isn't an image fails
    public void myOwnBannerIsChangedFromAPickedAndCroppedPhoto() throws Exception {
        UserInfo me = AppTestSupport.signIn("13911000141", "我0141");
        // No "user_id" extra is passed, so the page opened is the signed-in user's own.
        UserFeedActivity activity = Robolectric.buildActivity(UserFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFeedActivity.class).putExtra("page_id", 80000005)).setup().get();

        // a large crop that can't be compressed reports the upload failed
        cropBanner(activity, false);
        assertTrue(AppTestSupport.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));

        // A real image follows the failed one, so the same screen must recover and upload.
        cropBanner(activity, true);
        assertTrue(AppTestSupport.idleUntil(() -> activity.userInfo.banner != null
                && Backend.get().user(me.user_id).banner != null));
        String banner = Backend.get().user(me.user_id).banner;
        // The screen's banner must equal the one stored on the server, and it must not be empty.
        assertEquals(banner, activity.userInfo.banner);
        assertFalse(banner.isEmpty());
    }

    /**
     * Writes a 64×64 single-colour bitmap as a JPEG at quality 90 and returns the same file.
     */
    static File jpeg(File file) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // Creates the parent folder, which may not exist for a crop output path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertNotNull(file);
        return file;
    }
}
