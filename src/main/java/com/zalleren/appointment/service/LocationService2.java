/*
 * Keeps the app's last known latitude and longitude fresh while the service runs. On creation it
 * starts a timer that fires at once and then every five minutes. Each tick runs
 * LocationUpdateAction, which picks a permitted, enabled provider and registers GpsListener
 * through LocationRequestAction. The listener stores the first fix in AppState and through
 * NetworkUtils, then unregisters itself, so each tick yields at most one fix. locationManager and
 * locationListener are package-private because those action classes read them directly.
 */
package com.zalleren.appointment.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.NetworkUtils;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.RxUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class LocationService2 extends Service {

    /**
     * Order matters: with only coarse permission just the first entry is offered, and otherwise
     * the first enabled entry in this order is the one requested.
     */
    static final String[] PROVIDERS = new String[] {
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
            LocationManager.GPS_PROVIDER
    };

    LocationManager locationManager = null;
    GpsListener     locationListener = null;
    private Subscription subscription;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new GpsListener();
        // 300 * 1000 ms is five minutes; observeOn moves each tick to the main thread, so the
        // listener registration happens on a thread with a Looper to deliver its callbacks.
        subscription = Observable.interval(0, 300 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LocationUpdateAction.create(this), PrintErrorAction.getInstance());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service; clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both steps are needed: removeUpdates ends a registration left by the current tick, and
        // unsubscribing stops any further ticks from registering again.
        locationManager.removeUpdates(locationListener);
        RxUtils.unsubscribe(subscription);
    }

    private class GpsListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Logger.d("LocationService", "onLocationChanged:  " + location);

            if (location != null) {
                AppState.latitude = location.getLatitude();
                NetworkUtils.saveLatitude(LocationService2.this, AppState.latitude);
                AppState.longitude = location.getLongitude();
                NetworkUtils.saveLongitude(LocationService2.this, AppState.longitude);
            }
            // This runs even for a null location, so a single callback always ends the
            // registration made by the current tick.
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
