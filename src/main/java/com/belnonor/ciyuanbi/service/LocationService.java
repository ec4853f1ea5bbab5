/*
 * Keeps GlobalState's latitude and longitude current for the rest of the app. On creation it
 * starts a timer that fires at once and then every five minutes on the main thread. Each tick runs
 * LocationUpdateAction, which picks the first enabled provider and registers locationListener
 * through LocationRequestAction. The listener stores one fix and then unregisters itself, so each
 * tick yields at most one update.
 */
package com.belnonor.ciyuanbi.service;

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
import com.belnonor.ciyuanbi.config.GlobalState;
import com.zalleren.appointment.controller.RxUtils;

import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class LocationService extends Service {

    /**
     * Order matters: providers are tried in this order, and with only coarse permission just the
     * first, the network provider, is used.
     */
    static final String[] providers = new String[]{
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
            LocationManager.GPS_PROVIDER,
    };

    /**
     * Package-private so the action classes in this package can reach the manager and the
     * listener.
     */
    LocationManager locationManager = null;
    LocationUpdateListener locationListener = null;
    private Subscription subscription;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationUpdateListener();
        subscription = rx.Observable.interval(0L, 300000L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LocationUpdateAction.create(this), StackTracePrinter.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending request and stops the timer, so no later tick registers the listener
        // again.
        locationManager.removeUpdates(locationListener);
        RxUtils.unsubscribe(subscription);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Logger.debug("LocationService", "onLocationChanged:  " + location);
            if (location != null) {
                //纬度
                GlobalState.latitude = location.getLatitude();
                NetworkUtils.saveLatitude(LocationService.this, GlobalState.latitude);
                //经度
                GlobalState.longitude = location.getLongitude();
                NetworkUtils.saveLongitude(LocationService.this, GlobalState.longitude);
            }

            // Unregistering after the first callback, even one with a null location, limits each
            // tick to one fix.
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
