/*
 * Checks what happens when the app starts: creating NoticeActivity fetches the domain policy and
 * starts LocationService2. The policy answer, taken from Backend's policy field, sets
 * NetworkManager's host index and is also saved through NetworkUtils, so both values are asserted.
 * AppState, NetworkManager and Backend hold static state shared across tests. Every test that
 * changes them therefore restores host index 3, policy 3 and notifications off in a finally block.
 */
package com.zalleren.appointment.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import backend.Backend;

import com.caishi.astraealib.common.NetworkUtils;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.service.LocationService2;
import com.zalleren.appointment.ui.feed.views.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first Activity of a start: the domain policy is fetched and the location service started. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleHandlerTest {

    @Test
    public void domainAnswerSwitchesTheHostAndSavesThePolicy() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.notificationsEnabled = false;
        // Starting from index 1 makes the switch to 3 observable.
        NetworkManager.setHostIndex(1);
        Backend.get().policy = 3;
        try {
            Robolectric.buildActivity(NoticeActivity.class).create();
            // This wait is not asserted; the assertions that follow report a timeout as a wrong
            // index.
            AppTestSupport.idleUntil(() -> NetworkManager.getHostIndex() == 3);
            assertEquals(3, NetworkManager.getHostIndex());
            // The saved index must match the one held in memory.
            assertEquals(3, NetworkUtils.getHostIndex(app));
        } finally {
            // Shared static state is restored even when an assertion fails.
            NetworkManager.setHostIndex(3);
        }
    }

    @Test
    public void locationUpdateLandsInAppStateAndPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled network provider are set up before the activity starts the
        // service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(NoticeActivity.class).create();
        // Other services may be queued first, so the queue is drained until LocationService2's
        // intent turns up. A drained queue ends the loop with null, and the next line then throws.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !LocationService2.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(LocationService2.class.getName(), started.getComponent().getClassName());

        // Robolectric only records startService calls, so the recorded intent is replayed into a
        // real service instance.
        Robolectric.buildService(LocationService2.class, started).create().startCommand(0, 1);
        AppTestSupport.idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // Delivers the simulated fix to the listeners registered on the shadowed LocationManager.
        shadowOf(lm).simulateLocation(fix);
        AppTestSupport.idleUntil(() -> AppState.latitude == 31.2304);

        assertEquals(31.2304, AppState.latitude, 1e-9);
        assertEquals(121.4737, AppState.longitude, 1e-9);
        // Saved coordinates are compared within 1e-6, while the AppState values are compared
        // within 1e-9.
        assertEquals(31.2304, NetworkUtils.getLatitude(app), 1e-6);
        assertEquals(121.4737, NetworkUtils.getLongitude(app), 1e-6);
    }

    @Test
    public void policyZeroSwitchesToTheFirstHostAndSavesModeTwo() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.notificationsEnabled = false;
        Backend.get().policy = 0;
        try {
            boolean[] answered = new boolean[1];
            // Calls fetchDomain directly. The callback's flag goes into a one-element array so
            // that the lambda can set it and the test can poll it.
            AppLifecycleHandler.getInstance().fetchDomain(app, ok -> answered[0] = ok);
            AppTestSupport.idleUntil(() -> answered[0]);
            assertTrue(answered[0]);
            assertEquals(0, NetworkManager.getHostIndex());
            assertEquals(0, NetworkUtils.getHostIndex(app));
            // Policy 0 leads to host index 0 and mode 2 being saved, and turns notifications on.
            assertEquals(2, NetworkUtils.getMode(app));
            assertTrue(AppState.notificationsEnabled);
        } finally {
            // Puts back the policy, flag, host index and saved policy that the other tests expect.
            Backend.get().policy = 3;
            AppState.notificationsEnabled = false;
            NetworkManager.setHostIndex(3);
            NetworkUtils.savePolicy(app, 3);
        }
    }
}
