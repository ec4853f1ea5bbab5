package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

/**
 * Holds no state, so one shared instance serves every call. The input must be a File[].
 */
final class CacheFilesFunc implements e.c.e_2 {
    private static final CacheFilesFunc INSTANCE = new CacheFilesFunc();

    private CacheFilesFunc() {

    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object files) {
        return e.f_2.a(((File[]) files));
    }
}
