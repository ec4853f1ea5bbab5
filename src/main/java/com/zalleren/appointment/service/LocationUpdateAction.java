/*
 * Handles one timer tick of LocationService2 by choosing a location provider and passing it to
 * LocationRequestAction. It checks fine, then coarse, location permission for this process and
 * emits that many names from the front of PROVIDERS. Those names are filtered through
 * ProviderEnabledFunc, and only the first survivor is kept. With no permission, or with none of
 * the offered providers enabled, the stream completes empty and no updates are requested.
 */
package com.zalleren.appointment.service;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import com.caishi.astraealib.common.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

final class LocationUpdateAction implements Action1 {
    private final LocationService2 service;

    private LocationUpdateAction(LocationService2 service) {
        this.service = service;
    }

    public static Action1 create(LocationService2 service) {
        return new LocationUpdateAction(service);
    }

    @Override
    public void call(Object o) {
        Logger.i("LocationService", "--------------request update location");
        // A new Observable is built on every tick, so permissions and provider state are rechecked
        // each time; take(1) stops at the first enabled name. For example, with fine permission,
        // network disabled and passive enabled, passive is requested and GPS is never checked.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object sub) {
                emitProviders((Subscriber<? super String>) sub);
            }

            public void emitProviders(Subscriber<? super String> subscriber) {
                int providerSize = 0;
                int pid = Process.myPid();
                int uid = Process.myUid();
                if (service.getApplicationContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Fine permission offers all three providers in PROVIDERS order: network,
                    // passive, then GPS.
                    providerSize = LocationService2.PROVIDERS.length;
                } else if (service.getApplicationContext()
                        .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                        == PackageManager.PERMISSION_GRANTED) {
                    // coarse permission only covers the network provider
                    providerSize = 1;
                }

                if (providerSize > 0) {
                    for (int i = 0; i < providerSize; i++) {
                        if (!subscriber.isUnsubscribed()) subscriber.onNext(LocationService2.PROVIDERS[i]);
                        // onCompleted is sent once, after the last index; with providerSize 1 it
                        // follows the single network emission.
                        if (i == providerSize - 1) subscriber.onCompleted();
                    }
                } else {
                    if (!subscriber.isUnsubscribed()) subscriber.onCompleted();
                }
            }
        }).filter(ProviderEnabledFunc.create(service.locationManager))
                .take(1)
                .subscribe(LocationRequestAction.create(service));
    }
}
