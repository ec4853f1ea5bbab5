package com.zalleren.appointment.bootstrap;

import com.facebook.common.d.k;
import com.facebook.imagepipeline.b.s;

/**
 * b() returns the same object given to create() on every call.
 */
final class ParamsSupplier implements k<s> {
    private final s params;

    private ParamsSupplier(s paramsArg) {
        params = paramsArg;
    }

    public static k<s> create(s paramsArg) {
        return new ParamsSupplier(paramsArg);
    }

    @Override
    public s b() {
        return params;
    }
}
