/*
 * Filter predicate for LocationUpdateAction: keeps a provider name only when the LocationManager
 * reports that provider enabled, returned as a boxed Boolean.
 */
package com.belnonor.ciyuanbi.service;

import android.location.LocationManager;

final class ProviderEnabledFunc implements rx.functions.Func1 {
    private final LocationManager manager;

    private ProviderEnabledFunc(LocationManager manager) {
        this.manager = manager;
    }

    public static rx.functions.Func1 create(LocationManager manager) {
        return new ProviderEnabledFunc(manager);
    }

    @Override
    public Object call(Object provider) {
        return manager.isProviderEnabled((String) provider);
    }
}
