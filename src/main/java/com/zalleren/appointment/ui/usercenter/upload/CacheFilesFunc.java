/*
 * A stateless singleton that turns each emitted File array into an Observable of its files.
 * flatMap uses it to merge several arrays into one stream of files.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class CacheFilesFunc implements rx.functions.Func1 {
    private static final CacheFilesFunc INSTANCE = new CacheFilesFunc();

    private CacheFilesFunc() {

    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object files) {
        return rx.Observable.from(((File[]) files));
    }
}
