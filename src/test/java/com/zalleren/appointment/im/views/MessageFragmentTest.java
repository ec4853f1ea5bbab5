/*
 * Tests the message tab of HomeActivity for a guest and for a signed-in user. openMessageTab
 * builds HomeActivity, clicks tab 5 and idles so that the fragment is shown. The guest test finds
 * MessageFragment among the support fragments to read its title, then follows the login button to
 * LoginActivity. The kick-off test connects IM as a user, signals KICKED_OFFLINE_BY_OTHER_CLIENT,
 * and checks for the alert activity and the return to guest.
 */
package com.zalleren.appointment.im.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caishi.astraealib.common.SharedPrefs;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;
import com.zalleren.appointment.ui.usercenter.views.KickOffAlertActivity;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 消息 tab: guests get the login button; a user logged in elsewhere is kicked off IM. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class MessageFragmentTest {

    private static HomeActivity openMessageTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(5).performClick();
        AppTestSupport.idle();
        return home;
    }

    @Test
    public void guestSeesTheTitleAndTheLoginButtonWhichOpensLogin() {
        // A stored guest id plus logout is what makes isGuest true here.
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        UserSession.logout();
        assertTrue(UserSession.isGuest());
        HomeActivity home = openMessageTab();
        View title = null;
        // The last MessageFragment found supplies the title. With none attached, title stays null
        // and the next line throws.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MessageFragment) title = f.getView().findViewById(R.id.toolbar_tv_title);
        assertEquals("消息", ((android.widget.TextView) title).getText().toString());
        View login = home.findViewById(R.id.tv_login);
        assertTrue(login.isShown());
        login.performClick();
        // Idling lets the click's start be recorded before it is read.
        AppTestSupport.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kickOffByAnotherClientShowsTheAlertAndFallsBackToGuest() {
        AppTestSupport.idleUntil(() -> SharedPrefs.getGuestUserId(RuntimeEnvironment.getApplication()) != null);
        UserInfo me = AppTestSupport.signIn("13916000011", "被踢");
        UserSession.completeLogin();
        assertTrue(AppTestSupport.idleUntil(() -> me.user_id.equals(RongIMClient.getInstance().getCurrentUserId())));
        HomeActivity home = openMessageTab();
        // A signed-in user is shown no login button.
        assertTrue(!home.findViewById(R.id.tv_login).isShown());

        // Passes the kick-off status to the app's connection listener, as the IM server would.
        RongIMClient.getInstance().notifyConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        AppTestSupport.idle();
        // The alert is read from the application's shadow rather than the activity's, meaning it
        // was started through the application context.
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KickOffAlertActivity.class.getName(), alert.getComponent().getClassName());
        // Handling the kick-off also drops the session back to guest.
        assertTrue(UserSession.isGuest());
    }
}
