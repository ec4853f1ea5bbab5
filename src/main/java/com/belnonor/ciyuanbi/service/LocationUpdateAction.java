package com.belnonor.ciyuanbi.service;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import com.caishi.astraealib.common.Logger;

/**
 * Each call picks the providers the granted permission allows and keeps the enabled ones. It then
 * requests updates from the first of them.
 */
final class LocationUpdateAction implements e.c.b_2 {

    private final LocationService service;

    private LocationUpdateAction(LocationService service) {
        this.service = service;
    }

    public static e.c.b_2 create(LocationService service) {
        return new LocationUpdateAction(service);
    }

    @Override
    public void call(Object aLong) {
        Logger.verbose("LocationService", "--------------request update location");

        e.f_2.a(new e.f_2.a_2<String>() {
            @Override
            public void call(e.l<? super String> subscriber) {
                int totalProviders;
                final int myPid = Process.myPid();
                final int myUid = Process.myUid();
                // Fine permission allows all three providers. Coarse allows only index 0
                // (network). No permission gives zero providers.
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
                        if (!subscriber.b()) {
                            subscriber.a(LocationService.providers[i]);
                        }
                        // Completion is signalled once, right after the last allowed provider.
                        if (i == totalProviders - 1) {
                            subscriber.p_();
                        }
                    }

                } else {
                    // Without any location permission the stream completes empty, so no update is
                    // requested.
                    if (!subscriber.b()) {
                        subscriber.p_();
                    }
                }

            }
        }).a(ProviderEnabledFunc.create(service.locationManager))
                .a(1)// Get only the first value and stop.
                .b(LocationRequestAction.create(service));
    }
}
