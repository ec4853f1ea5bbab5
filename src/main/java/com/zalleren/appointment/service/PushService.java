/*
 * An Android Service with no behaviour of its own, which the push SDK runs in.
 */
package com.zalleren.appointment.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service class the app hands to Getui's PushManager.initialize, for the push SDK to run its
 * connection in. The app itself does no work here.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed for memory,
        // keeping it available to the SDK.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to it; it only runs as a started service.
        return null;
    }
}
