/*
 * Checks the version screen. The backend's release is swapped for a newer one, and the update
 * dialog must show its notes. The old release is put back in finally, because Backend.get() state
 * outlives the test. The second test taps the version text five times to open a key dialog, enters
 * a wrong key, and expects a refusal with debug mode still off.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.caishi.astraealib.common.NetworkUtils;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.feed.views.FeedViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The version screen: the stand-in's release offered as an update, and the debug key check. */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    @Test
    public void updateCheckShowsTheStandInsNewerRelease() {
        Backend.Release current = Backend.get().release;
        // "1.2.0" is newer than the installed version, shown as "Ver 1.0.1" on 359. The download
        // URL is kept from the current release.
        Backend.get().release = new Backend.Release("1.2.0", current.url, false, "修复了一些问题", System.currentTimeMillis());
        try {
            VersionActivity activity = Robolectric.buildActivity(VersionActivity.class).setup().get();
            assertTrue(((TextView) activity.findViewById(R.id.app_version)).getText().toString().endsWith("Ver 1.0.1"));
            activity.findViewById(R.id.update).performClick();
            // The check runs asynchronously, so the test polls until a dialog exists and contains
            // the release notes.
            assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && FeedViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复了一些问题").size() > 0));
        } finally {
            // Restores the shared release even when an assert above fails.
            Backend.get().release = current;
        }
    }

    @Test
    public void wrongDebugKeyIsRefused() {
        VersionActivity activity = Robolectric.buildActivity(VersionActivity.class).setup().get();
        // Debug mode must be off before the taps, so the last assert shows that a wrong key left
        // it off.
        assertFalse(NetworkUtils.isDebugMode(activity));
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.app_version).performClick();
            // Idling the main looper after each tap runs that click's posted work before the next
            // tap. It takes five taps to open the key dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("not-the-key");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals("密钥错误", ShadowToast.getTextOfLatestToast());
        // A wrong key starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(NetworkUtils.isDebugMode(activity));
    }
}
