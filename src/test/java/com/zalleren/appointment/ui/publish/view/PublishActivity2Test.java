/*
 * Tests the publish entry on the home screen and the photo publish screen against the backend. A
 * @Before step waits until the session's user exists in the backend; each test then signs in or
 * logs out as it needs. The helper opens the publish host, waits for both forbid values to load
 * and switches to the photo fragment. The paid test also installs the fake MediaStore, answers the
 * photo picker itself and reads the result back as a different user.
 */
package com.zalleren.appointment.ui.publish.view;

import static org.junit.Assert.assertEquals;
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
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 32, the publish entry (home tab → login for guests, else publish → photo or video), and the rules the photo publish rests on: a photo is required, paid mode for users with a role. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivity2Test {

    @Before
    public void guestRegistered() {
        // Both conditions are needed: the session must hold a user id, and the backend must know
        // that id. The sign-ins and the logout below then start from a registered session.
        AppTestSupport.idleUntil(() -> UserSession.getUser().user_id != null && Backend.get().user(UserSession.getUser().user_id) != null);
    }

    private static PublishPhotoFragment openPhotoScreen() {
        PublishActivity2 host = Robolectric.buildActivity(PublishActivity2.class).setup().get();
        // pic is clicked only after both photoForbid and videoForbid have loaded.
        assertTrue(AppTestSupport.idleUntil(() -> host.photoForbid != null && host.videoForbid != null));
        host.findViewById(R.id.pic).performClick();
        AppTestSupport.idle();
        // The cast fails if pic did not put the photo fragment into R.id.root.
        return (PublishPhotoFragment) host.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    @Test
    public void homePublishButtonSendsGuestsToLoginAndUsersToPublish() {
        UserSession.logout();
        // Logout settles asynchronously, so the guest state is polled for.
        assertTrue(AppTestSupport.idleUntil(UserSession::isGuest));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_pub).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.signIn("13914000021", "入口甲");
        // The same home screen is reused after signing in, so the second click must take the
        // signed-in path.
        home.findViewById(R.id.iv_pub).performClick();
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishActivity2.class.getName(), publish.getComponent().getClassName());
        // The publish screen is built from the exact intent that home started.
        PublishActivity2 host = Robolectric.buildActivity(PublishActivity2.class, publish).setup().get();
        // This is the same wait as in openPhotoScreen, done before the video button is used.
        assertTrue(AppTestSupport.idleUntil(() -> host.videoForbid != null && host.photoForbid != null));
        host.findViewById(R.id.video).performClick();
        AppTestSupport.idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.root) instanceof PublishVideoFragment);
    }

    @Test
    public void publishingWithoutPhotoIsRefused() {
        String me = AppTestSupport.signIn("13914000022", "无图乙").user_id;
        PublishPhotoFragment fragment = openPhotoScreen();
        // A user without a role does not see the red packet group.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.group_red_packet).getVisibility());
        fragment.getView().findViewById(R.id.publish).performClick();
        AppTestSupport.idle();
        // The refusal shows the must_upload_pic text and sends nothing, so the user's first 20
        // moments, fetched with DOWN, stay empty.
        assertEquals(fragment.getString(R.string.must_upload_pic), ShadowToast.getTextOfLatestToast());
        assertTrue(ServiceLocator.getApiService().getPersonalMoments(0, me, "DOWN", 20).toBlocking().first().data.result.isEmpty());
    }

    @Test
    public void paidPhotoMomentOfUserWithRoleIsLockedToOthers() throws Exception {
        // Installed before the screen opens, so any MediaStore query goes to the fake.
        DeviceMedia.install();
        ArrayList<PhotoEntry> picked = new ArrayList<>();
        // The id 31 lies within the 0 to 89 range that putPhoto accepts.
        picked.add(new PhotoEntry(7, 31, 0, DeviceMedia.putPhoto("paid.jpg", 31).getAbsolutePath()));
        String author = AppTestSupport.signIn("13914000023", "付费丙").user_id;
        // role_id is set both in the backend record and in the session's copy, so server and
        // screen see the same role.
        Backend.get().user(author).role_id = 1;
        UserSession.getUser().role_id = 1;
        PublishPhotoFragment fragment = openPhotoScreen();
        // With a role, the red packet group is shown.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.group_red_packet).getVisibility());
        ((ViewGroup) ((RecyclerView) fragment.getView().findViewById(R.id.rv)).getChildAt(0)).getChildAt(0).performClick();
        // The tap on the first grid item's first child started a picker for result on the host
        // activity.
        Activity host = fragment.getActivity();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picker's answer carries the whole list under image_list.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_list", picked));
        AppTestSupport.idle();
        // Clicking the red packet group turns on paid mode. No price is typed, so the price
        // asserted below is the one paid mode publishes on its own.
        fragment.getView().findViewById(R.id.group_red_packet).performClick();
        fragment.getView().findViewById(R.id.publish).performClick();
        // The host finishing marks a completed publish.
        assertTrue(AppTestSupport.idleUntil(host::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        AppTestSupport.signIn("13914000024", "看客丁");
        // Only the newest 50 moments are fetched, and findFirst().get() throws if the author's
        // moment is not among them.
        List<MomentInfo> latest = ServiceLocator.getApiService().getLatestMoments(0, "DOWN", 50).toBlocking().first().data.result;
        MomentInfo paid = latest.stream().filter(m -> author.equals(m.user_id)).findFirst().get();
        // A viewer who has not paid sees status 2, price 10 and pay 0.
        assertEquals(2, paid.status);
        assertEquals(10, paid.price);
        assertEquals(0, paid.pay);
    }
}
