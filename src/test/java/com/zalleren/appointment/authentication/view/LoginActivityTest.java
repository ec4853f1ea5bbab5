/*
 * UI tests of LoginActivity under Robolectric. Each test registers a user through
 * AppTestSupport.signIn, which sets the password to secret1, then logs out to a guest session. It
 * then submits the form through typeAndSubmit. The checks cover the finished activity, its result,
 * the session user and the refusal toasts.
 */
package com.zalleren.appointment.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password login: a registered user signs in again; empty fields and a wrong password are refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity typeAndSubmit(String mobile, String pwd) {
        // Each call builds and resumes a new activity and returns right after the click without
        // idling; callers wait as they need.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_et_pwd)).setText(pwd);
        activity.findViewById(R.id.iv_ok).performClick();
        return activity;
    }

    @Test
    public void registeredUserLogsInAgainWithPassword() {
        UserInfo registered = AppTestSupport.signIn("13908000001", "登录者");
        // logout leaves a guest session at once, as the next line checks without idling.
        UserSession.logout();
        assertTrue(UserSession.isGuest());

        LoginActivity activity = typeAndSubmit("13908000001", "secret1");

        // Finishing shows the login answer has arrived and been handled.
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(UserSession.isGuest());
        assertEquals(registered.user_id, UserSession.getUser().user_id);
        // After a fresh login the session again carries the nickname that signIn set on the
        // Backend's record.
        assertEquals("登录者", UserSession.getUser().nickname);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        AppTestSupport.signIn("13908000002", "拒绝者");
        UserSession.logout();

        // Empty mobile and empty password are refused before any call, so their toasts are read
        // without idling.
        typeAndSubmit("", "secret1");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        typeAndSubmit("13908000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        LoginActivity activity = typeAndSubmit("13908000002", "wrong99");
        // The wrong password reaches the Backend, so the refusal toast only shows after idling.
        assertTrue(AppTestSupport.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        // A failed login leaves the guest session in place and the activity open.
        assertTrue(UserSession.isGuest());
    }
}
