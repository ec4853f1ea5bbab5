/*
 * Registers the service's shared listener with the location manager for the single provider name
 * it receives; this is the last step of each location refresh.
 */
package com.zalleren.appointment.service;

import rx.functions.Action1;

final class LocationRequestAction implements Action1 {
    private final LocationService2 service;

    private LocationRequestAction(LocationService2 service) {
        this.service = service;
    }

    public static Action1 create(LocationService2 service) {
        return new LocationRequestAction(service);
    }

    @Override
    public void call(Object provider) {
        // The raw Action1 hands in an Object that must be a String provider name; updates are
        // requested at most every 1000 ms or 10 m.
        service.locationManager.requestLocationUpdates(
                (String) provider, 1000, 10
                , service.locationListener);
    }
}
