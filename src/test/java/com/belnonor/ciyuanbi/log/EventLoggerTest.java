/*
 * Checks that a numeric event logged through EventLogger reaches the fake backend's event list.
 * The test clears the logger's static singleton by reflection and initializes it against the
 * current application. It then logs event 4001 and advances the main looper in 30-second steps
 * until the backend has received that event.
 */
package com.belnonor.ciyuanbi.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import com.google.gson.JsonObject;
import com.zalleren.appointment.AppTestSupport;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events are queued as files in filesDir and posted to v1/log/submit by the 2-minute uploader. */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /**
     * Scans every event the fake backend has received and compares the string value of its "event"
     * field, so the numeric code 4001 is matched as "4001".
     */
    private static boolean posted(String event) {
        for (JsonObject e : Backend.get().events()) if (event.equals(e.get("event").getAsString())) return true;
        return false;
    }

    @Test
    public void queuedEventIsPostedByTheUploader() throws Exception {
        // a fresh process: the logger of an earlier test's Application lost its looper and files
        Field instance = EventLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventLogger.initialize(RuntimeEnvironment.getApplication());
        AppTestSupport.idle();

        EventLogger.logNumericEvent(4001, "user_id", "u1");
        // At most ten steps of 30 seconds (300 seconds of fake time), which spans more than one
        // 2-minute upload round; the loop stops as soon as the event is seen.
        for (int i = 0; i < 10 && !posted("4001"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            AppTestSupport.idle();
        }
        assertTrue(posted("4001"));
    }
}
