/*
 * A filter predicate bound to one LocationManager that keeps a provider name only while that
 * provider is enabled.
 */
package com.zalleren.appointment.service;

import android.location.LocationManager;

import rx.functions.Func1;

final class ProviderEnabledFunc implements Func1 {
    private final LocationManager manager;

    private ProviderEnabledFunc(LocationManager manager) {
        this.manager = manager;
    }

    public static Func1 create(LocationManager manager) {
        return new ProviderEnabledFunc(manager);
    }

    @Override
    public Object call(Object o) {
        // The input must be a String provider name; the boolean is boxed to fit the raw Func1
        // Object return type.
        return manager.isProviderEnabled((String) o);
    }
}
