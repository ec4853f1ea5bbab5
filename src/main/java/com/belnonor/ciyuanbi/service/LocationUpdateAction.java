/*
 * Runs on each timer tick of LocationService and picks the provider to ask for a location. It
 * emits provider names from LocationService.providers according to the granted permission. Only
 * names the LocationManager reports as enabled are kept, and the first of these goes to
 * LocationRequestAction.
 */
package com.belnonor.ciyuanbi.service;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import com.caishi.astraealib.common.Logger;

final class LocationUpdateAction implements rx.functions.Action1 {

    private final LocationService service;

    private LocationUpdateAction(LocationService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(LocationService service) {
        return new LocationUpdateAction(service);
    }

    @Override
    public void call(Object aLong) {
        Logger.verbose("LocationService", "--------------request update location");

        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                int totalProviders;
                final int myPid = Process.myPid();
                final int myUid = Process.myUid();
                // Fine permission makes all three providers candidates. Coarse permission alone
                // sets the count to 1, so only NETWORK_PROVIDER, the first entry, is emitted, and
                // with neither nothing is.
                if (service.getApplicationContext().checkPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION, myPid, myUid) == PackageManager.PERMISSION_GRANTED) {
                    // All providers are tried.
                    totalProviders = LocationService.providers.length;
                } else if (service.getApplicationContext().checkPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION, myPid, myUid) == PackageManager.PERMISSION_GRANTED) {
                    // Location access is provided by NETWORK provider only.
                    totalProviders = 1;
                } else {
                    totalProviders = 0;
                }

                if (totalProviders > 0) {
                    for (int i = 0; i < totalProviders; i++) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(LocationService.providers[i]);
                        }
                        // Example with fine permission and only GPS enabled: network and passive
                        // are filtered out, gps passes, and take(1) forwards it and completes.
                        if (i == totalProviders - 1) {
                            subscriber.onCompleted();
                        }
                    }

                } else {
                    // Without location permission the stream completes empty and no request is
                    // made.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                }

            }
        }).filter(ProviderEnabledFunc.create(service.locationManager))
                .take(1)// Get only the first value and stop.
                .subscribe(LocationRequestAction.create(service));
    }
}
