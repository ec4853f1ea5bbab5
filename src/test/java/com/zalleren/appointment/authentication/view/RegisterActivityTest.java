/*
 * Drives RegisterActivity in both modes chosen by the register_type extra: 0 creates an account
 * and 1 resets a password. Every test goes through fillAndSubmit, which asks for a code, waits for
 * the success toast, and only then reads the code Backend recorded for that mobile. The verify
 * click therefore has to come before the code field is filled. Results are checked on two sides:
 * Backend's users and login answers, and the activity's started intents, toasts or finishing
 * state.
 */
package com.zalleren.appointment.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import com.caishi.astraealib.common.PasswordHasher;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.LoginInfo;
import com.zalleren.appointment.ui.usercenter.views.WebEmbedActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration and password reset with the code the backend sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * test looks them up. The type argument becomes the register_type extra.
     */
    private RegisterActivity open(int type) {
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("register_type", type)).setup().get();
    }

    /** Types the mobile, asks for a code, then types the code (as the SMS carried it) and the password and submits. */
    private void fillAndSubmit(RegisterActivity activity, String mobile, String code, String pwd) {
        ((EditText) activity.findViewById(R.id.reg_et_mobile)).setText(mobile);
        // Clicking the hint asks for a code. idleUntil runs queued work until the latest toast
        // matches, and assertTrue fails the test if it never does.
        activity.findViewById(R.id.reg_tv_verify_hint).performClick();
        // The code is read only after that toast, because Backend has a recorded code for the
        // mobile only once the request was answered. A null code argument means the recorded code
        // is used; any other value is typed exactly as given.
        assertTrue(AppTestSupport.idleUntil(() -> "发送成功,请等待接收".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) activity.findViewById(R.id.reg_et_verify)).setText(code != null ? code : Backend.get().lastCode(mobile));
        ((EditText) activity.findViewById(R.id.reg_et_pwd)).setText(pwd);
        // iv_ok submits the form. The caller is left to wait for whatever the submit produces.
        activity.findViewById(R.id.iv_ok).performClick();
    }

    @Test
    public void newUserRegistersWithSentCodeAndGoesOnToProfile() {
        // The test starts as a guest, so the session checked afterwards can only come from this
        // registration.
        UserSession.logout();
        RegisterActivity activity = open(0);
        fillAndSubmit(activity, "13908000011", null, "abc123");

        // Both the new Backend user and the started-for-result intent are awaited together,
        // because either may appear first.
        assertTrue(AppTestSupport.idleUntil(() -> Backend.get().userByMobile("13908000011") != null
                && shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.belnonor.ciyuanbi.authentication.view.UserInfoCompletionActivity", next.getComponent().getClassName());
        assertEquals("13908000011", next.getStringExtra("account"));
        // The session now holds the very user that Backend created for this mobile.
        assertEquals(Backend.get().userByMobile("13908000011").user_id, UserSession.getUser().user_id);

        activity.findViewById(R.id.tv_user_agreement).performClick();
        // An always-true condition just flushes pending work once, so that the click's start is
        // recorded.
        AppTestSupport.idleUntil(() -> true);
        assertEquals(WebEmbedActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordResetWithCodeReplacesThePassword() {
        // The account must exist before it can be reset. Logging out then lets the reset screen
        // run without a session.
        AppTestSupport.signIn("13908000012", "忘记者");
        UserSession.logout();
        RegisterActivity activity = open(1);
        fillAndSubmit(activity, "13908000012", null, "newpwd8");

        // A successful reset finishes the activity and shows the toast checked below.
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertTrue(ShadowToast.showedToast("修改成功"));
        // Login with the hashed new password returns data, while the hash of secret1 returns none.
        assertNotNull(ServiceLocator.getLoginService()
                .login(new LoginInfo("13908000012", PasswordHasher.hash("newpwd8"))).toBlocking().first().data);
        assertNull(ServiceLocator.getLoginService()
                .login(new LoginInfo("13908000012", PasswordHasher.hash("secret1"))).toBlocking().first().data);
    }

    @Test
    public void shortMobileAndWrongCodeAreRefused() {
        UserSession.logout();
        RegisterActivity activity = open(0);
        ((EditText) activity.findViewById(R.id.reg_et_mobile)).setText("1390800");
        // A seven-digit mobile is refused on the spot, so the toast can be read without idling.
        activity.findViewById(R.id.reg_tv_verify_hint).performClick();
        assertEquals("请先输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // Flushes the refusal before the full form is filled.
        AppTestSupport.idleUntil(() -> true);

        // 0000000 is typed instead of the recorded code, so the submit is answered with the error
        // toast and no user is created.
        fillAndSubmit(activity, "13908000013", "0000000", "abc123");
        assertTrue(AppTestSupport.idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Backend.get().userByMobile("13908000013"));
    }
}
