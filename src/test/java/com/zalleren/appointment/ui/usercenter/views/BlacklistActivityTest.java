/*
 * Checks that removing a user on the blacklist screen undoes the block in both places it lives:
 * the backend's blacklist and the IM client's blacklist. The test blocks the other user through
 * the service and through the IM client itself. It then opens the list and taps the chat view in
 * that user's row. Last, it checks the toast, both stores, and that the row goes away.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The blacklist: who I blacklisted, and taking them off it. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    @Test
    public void removingSomeoneFromTheBlacklistRestoresThem() {
        UserInfo other = AppTestSupport.signIn("13911000301", "黑名单0301");
        // The user signed in last is the one acting, so me is signed in second.
        UserInfo me = AppTestSupport.signIn("13911000302", "我0302");
        UserSession.initIm(RuntimeEnvironment.getApplication());
        // Waits for the IM client to be connected as me before blacklisting through it.
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        HashMap<String, String> black = new HashMap<>();
        black.put("des_user_id", other.user_id);
        black.put("state", "1");
        // The backend block is made through the same service the app uses, then the IM block is
        // added separately.
        ServiceLocator.getOtherService().setLiveBlack(black).toBlocking().first();
        RongIMClient.getInstance().addToBlacklist(other.user_id, null);

        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlacklistActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(list, other.nickname)));
        // find returns the view holding the nickname; climbing parents to the list's direct child
        // gives the row, so the button found is this user's.
        View row = ScreenDriver.find(list, other.nickname);
        while (row.getParent() != list) row = (View) row.getParent();
        // Tapping the chat view in this row removes the user, as the toast checked below shows.
        ScreenDriver.tap(list, row.findViewById(R.id.chat));

        assertTrue(AppTestSupport.idleUntil(() -> "移除黑名单成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Backend.get().blacklistOf(me.user_id).isEmpty());
        assertFalse(Backend.get().blocked(me.user_id, other.user_id));
        assertFalse(RongIMClient.getInstance().isBlacklisted(other.user_id));
        // The row disappears only after the list reloads, so its absence is awaited.
        assertTrue(AppTestSupport.idleUntil(() -> !ScreenDriver.shows(list, other.nickname)));
    }
}
