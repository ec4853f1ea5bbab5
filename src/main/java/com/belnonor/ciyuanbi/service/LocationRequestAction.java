/*
 * Last step of a location refresh: given an enabled provider name, it registers the service's
 * listener for updates at least 1000 ms and 10 meters apart.
 */
package com.belnonor.ciyuanbi.service;

final class LocationRequestAction implements rx.functions.Action1 {
    private final LocationService service;

    private LocationRequestAction(LocationService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(LocationService service) {
        return new LocationRequestAction(service);
    }

    @Override
    public void call(Object provider) {
        service.locationManager.requestLocationUpdates((String) provider, 1000, 10, service.locationListener);
    }
}
