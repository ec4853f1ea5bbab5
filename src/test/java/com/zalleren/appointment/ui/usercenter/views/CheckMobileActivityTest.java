/*
 * Covers the SMS check a withdrawal needs. The sendCode helper opens the activity, requests a code
 * and waits for the sent toast; each test then enters a code and confirms. The right code is read
 * from the backend's last code for the signed-in mobile, and the activity then finishes with
 * RESULT_OK. A wrong code leaves it open with an error toast.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checking the bound mobile with an SMS code before a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class CheckMobileActivityTest {

    private CheckMobileActivity sendCode() {
        CheckMobileActivity activity = Robolectric.buildActivity(CheckMobileActivity.class).setup().get();
        // The hint text view is what sends the code.
        activity.findViewById(R.id.reg_tv_verify_hint).performClick();
        // The wait's result is ignored; the assert after it reports a timeout as a text mismatch.
        AppTestSupport.idleUntil(() -> "发送成功,请等待接收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送成功,请等待接收", ShadowToast.getTextOfLatestToast());
        return activity;
    }

    @Test
    public void boundMobileIsCheckedWithSentCode() {
        AppTestSupport.signIn("13908000041", "提现者");
        CheckMobileActivity activity = sendCode();
        // The activity shows the signed-in user's mobile rather than asking for one.
        assertEquals("13908000041", ((TextView) activity.findViewById(R.id.mobile)).getText().toString());

        ((EditText) activity.findViewById(R.id.reg_et_verify)).setText(Backend.get().lastCode("13908000041"));
        // The entered code is the backend's last code for this mobile, so no SMS is needed.
        activity.findViewById(R.id.bind_iv_ok).performClick();

        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongCodeIsRefused() {
        AppTestSupport.signIn("13908000042", "提现者2");
        CheckMobileActivity activity = sendCode();
        ((EditText) activity.findViewById(R.id.reg_et_verify)).setText("0000000");
        // The entered code does not match the one sent, so confirming is refused.
        activity.findViewById(R.id.bind_iv_ok).performClick();

        AppTestSupport.idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // The activity stays open after a refused code.
        assertFalse(activity.isFinishing());
    }
}
