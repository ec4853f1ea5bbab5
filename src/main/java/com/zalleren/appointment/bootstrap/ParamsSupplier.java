/*
 * Wraps one MemoryCacheParams as a Fresco Supplier so ImagePipelineFactory can pass fixed bitmap
 * cache limits where Fresco expects a supplier.
 */
package com.zalleren.appointment.bootstrap;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * get() returns the same object given to create() on every call.
 */
final class ParamsSupplier implements Supplier<MemoryCacheParams> {
    /**
     * Set once in the constructor.
     */
    private final MemoryCacheParams params;

    private ParamsSupplier(MemoryCacheParams paramsArg) {
        params = paramsArg;
    }

    public static Supplier<MemoryCacheParams> create(MemoryCacheParams paramsArg) {
        return new ParamsSupplier(paramsArg);
    }

    @Override
    public MemoryCacheParams get() {
        return params;
    }
}
