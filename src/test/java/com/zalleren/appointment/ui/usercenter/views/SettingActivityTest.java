/*
 * Writes a 4096-byte file into the cache, clears the cache from the settings screen and waits for
 * the file to go. It then logs out and waits for the session to become a guest. The cache size
 * label is read between the two steps and checked at the end only to be non-empty.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Settings: clearing the cache and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void cacheIsClearedAndLogoutLeavesAGuest() throws IOException {
        AppTestSupport.signIn("13915000041", "设置者");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = new File(settings.getCacheDir(), "w15-cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        settings.findViewById(R.id.mine_frame_clear_cache).performClick();
        // The file's removal is awaited rather than asserted at once.
        assertTrue(AppTestSupport.idleUntil(() -> !cached.exists()));
        // A further idle lets the size label update after the delete.
        AppTestSupport.idle();
        String size = ((TextView) settings.findViewById(R.id.mine_tv_cache_size)).getText().toString();

        settings.findViewById(R.id.info_tv_logout).performClick();
        // Logout finishes the screen at once, while the guest session is awaited.
        assertTrue(settings.isFinishing());
        assertTrue(AppTestSupport.idleUntil(UserSession::isGuest));
        assertFalse(size.isEmpty());
    }
}
