/*
 * UI tests of BindMobileActivity under Robolectric. askCode fills in a mobile and taps the code
 * hint to request a code. The tests then read the resulting toast, the activity's result and the
 * Backend's record of the user. Each test first signs a user in through AppTestSupport, so binding
 * acts on a real session.
 */
package com.zalleren.appointment.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a new mobile with the code sent to it; a mobile another user holds gets no code. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    private BindMobileActivity askCode(String mobile) {
        // setup() creates, starts and resumes the activity, so its views exist and respond to
        // clicks.
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.reg_et_mobile)).setText(mobile);
        activity.findViewById(R.id.reg_tv_verify_hint).performClick();
        // A condition that holds at once still drains up to 200 queued tasks before returning, so
        // the click's immediate work runs without waiting.
        AppTestSupport.idleUntil(() -> true);
        return activity;
    }

    @Test
    public void userBindsNewMobileWithSentCode() {
        UserInfo user = AppTestSupport.signIn("13908000031", "绑定者");
        BindMobileActivity activity = askCode("13908000032");
        // Waits for the success toast that follows the Backend's answer; the toast text must match
        // exactly.
        assertTrue(AppTestSupport.idleUntil(() -> "发送成功,请等待接收".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) activity.findViewById(R.id.reg_et_verify)).setText(Backend.get().lastCode("13908000032"));
        activity.findViewById(R.id.bind_iv_ok).performClick();

        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The activity has set RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both the Backend and the session now hold the new mobile.
        assertEquals("13908000032", Backend.get().user(user.user_id).mobile);
        assertEquals("13908000032", UserSession.getUser().mobile);
    }

    @Test
    public void mobileOfAnotherUserAndEmptyCodeAreRefused() {
        // The first sign-in makes the earlier number taken. The second leaves the session with the
        // later user.
        AppTestSupport.signIn("13908000033", "先到者");
        UserInfo user = AppTestSupport.signIn("13908000034", "后到者");
        BindMobileActivity activity = askCode("13908000033");
        assertTrue(AppTestSupport.idleUntil(() -> "这个手机号已经被使用过啦".equals(ShadowToast.getTextOfLatestToast())));

        // The verify field is left empty, so the click is refused at once with a toast, with no
        // idling, and the activity stays open.
        activity.findViewById(R.id.bind_iv_ok).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The user keeps the mobile it signed in with.
        assertEquals("13908000034", Backend.get().user(user.user_id).mobile);
    }
}
