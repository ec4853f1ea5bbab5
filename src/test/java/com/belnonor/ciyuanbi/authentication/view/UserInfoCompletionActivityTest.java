/*
 * Drives UserInfoCompletionActivity in Robolectric against the test Backend. open builds the
 * activity with sign-up extras. pickCropAndUploadAvatar walks the avatar popup, feeds the gallery
 * and crop results back by hand, and waits for the upload. The two tests then check either the
 * saved profile or the refusals. Each test signs in under its own phone number so that backend
 * users don't collide.
 */
package com.belnonor.ciyuanbi.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import backend.Backend;
import backend.User;

import com.belnonor.ciyuanbi.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.publish.view.GalleryActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile completion after sign-up: avatar picked, cropped and uploaded, nickname and gender saved. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCompletionActivityTest {

    private UserInfoCompletionActivity open(String mobile) {
        // setup() takes the activity through create, start and resume; the extras give login type
        // 1003 and the given number as the account.
        return Robolectric.buildActivity(UserInfoCompletionActivity.class, new Intent()
                .putExtra("page_id", "注册").putExtra("account", mobile).putExtra("pwd", "x")
                .putExtra("login_type", 1003)).setup().get();
    }

    /** Avatar → gallery → a picked photo → uCrop → the cropped file, which the screen uploads. */
    private String pickCropAndUploadAvatar(UserInfoCompletionActivity activity) throws Exception {
        activity.findViewById(R.id.complete_sdv_avatar).performClick();
        // An always-true condition only lets queued main-thread work run, so the avatar popup
        // dialog exists before it is read.
        AppTestSupport.idleUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_tv_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        // The picked file holds only the JPEG start and end markers around three bytes, which is
        // enough for a file that exists and is passed along.
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // No real gallery or uCrop screen runs, so results are fed back by hand; the gallery
        // result carries one PhotoEntry under "image_list".
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("image_list", new PhotoEntry(0, 0, 0, picked.getPath())));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop result points back at the output URI the screen chose, so a file must be placed
        // there before RESULT_OK is delivered.
        Files.copy(picked.toPath(), new File(out.getPath()).toPath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        // Waits for the screen's avatarUrl field to be filled, then checks for the success toast.
        assertTrue(AppTestSupport.idleUntil(() -> activity.avatarUrl != null));
        assertTrue(ShadowToast.showedToast("上传头像成功"));
        return activity.avatarUrl;
    }

    @Test
    public void newUserCompletesProfileWithUploadedAvatarAndNickname() throws Exception {
        UserInfo user = AppTestSupport.signIn("13908000021", null);
        UserInfoCompletionActivity activity = open("13908000021");
        ((EditText) activity.findViewById(R.id.complete_et_nickname)).setText("完善者21");
        // A nickname alone, with no avatar or gender yet, leaves submit disabled.
        assertFalse(activity.findViewById(R.id.ok).isEnabled());

        String avatar = pickCropAndUploadAvatar(activity);
        // The returned avatar string is a key under "media/" in the backend's object store.
        assertNotNull(Backend.get().object("media/" + avatar));
        activity.findViewById(R.id.complete_tv_male).performClick();
        AppTestSupport.idle();
        assertTrue(activity.findViewById(R.id.ok).isEnabled());
        // a blanked nickname disables submit again until one is typed
        ((EditText) activity.findViewById(R.id.complete_et_nickname)).setText("  ");
        assertFalse(activity.findViewById(R.id.ok).isEnabled());
        ((EditText) activity.findViewById(R.id.complete_et_nickname)).setText("完善者21");
        activity.findViewById(R.id.ok).performClick();

        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User saved = Backend.get().user(user.user_id);
        assertEquals("完善者21", saved.nickname);
        // Picking male saves gender 1.
        assertEquals(1, saved.gender);
        assertEquals(avatar, saved.avatar);
        // The local session copy must also pick up the nickname and no longer be a guest.
        assertEquals("完善者21", UserSession.getUser().nickname);
        assertFalse(UserSession.isGuest());
    }

    @Test
    public void missingGenderAndTakenNicknameAreRefused() throws Exception {
        // A first user takes the nickname, so the second user's submit hits a duplicate.
        AppTestSupport.signIn("13908000022", "已有名22");
        UserInfo user = AppTestSupport.signIn("13908000023", null);
        UserInfoCompletionActivity activity = open("13908000023");
        ((EditText) activity.findViewById(R.id.complete_et_nickname)).setText("已有名22");
        pickCropAndUploadAvatar(activity);

        // The missing gender toast is read straight after the click, with no idling, so the check
        // runs without a server round trip.
        activity.findViewById(R.id.ok).performClick();
        assertEquals("必须选择性别", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleUntil(() -> true);

        activity.findViewById(R.id.complete_tv_female).performClick();
        AppTestSupport.idleUntil(() -> true);
        activity.findViewById(R.id.ok).performClick();
        // The duplicate nickname is refused after the request; the screen stays open and no
        // nickname is saved.
        assertTrue(AppTestSupport.idleUntil(() -> activity.getString(R.string.nickname_exist).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertEquals(null, Backend.get().user(user.user_id).nickname);
    }
}
