/*
 * Simulates the IM server kicking this login off by another client and follows the effect. The
 * session drops to guest and the application starts the alert activity. The alert's dialog confirm
 * button then starts login and finishes the alert. The first started activity is read from the
 * application's shadow, since no activity started it.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logged in elsewhere: the IM kick-off returns the session to guest and shows the alert, which offers login again. */
@RunWith(RobolectricTestRunner.class)
public class KickOffAlertActivityTest {

    @Test
    public void kickOffFromImReturnsToGuestAndAlertOffersLogin() {
        AppTestSupport.signIn("13908000061", "被踢者");
        assertFalse(UserSession.isGuest());
        Application app = RuntimeEnvironment.getApplication();

        // notifyConnectionStatus pushes the status to the app's connection listener as a server
        // event would.
        RongIMClient.getInstance().notifyConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // The condition is always true, so this call only lets queued work run.
        AppTestSupport.idleUntil(() -> true);

        assertTrue(UserSession.isGuest());
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(KickOffAlertActivity.class.getName(), alert.getComponent().getClassName());

        KickOffAlertActivity activity = Robolectric.buildActivity(KickOffAlertActivity.class, alert).setup().get();
        // The alert shows its message in a dialog, found as the latest dialog rather than among
        // the activity's views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        AppTestSupport.idleUntil(() -> true);
        // Confirm starts LoginActivity from the alert and also finishes the alert.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
