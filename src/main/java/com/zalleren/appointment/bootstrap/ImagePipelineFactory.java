package com.zalleren.appointment.bootstrap;

import android.annotation.SuppressLint;
import android.content.Context;

import com.facebook.b.b.c_2;
import com.facebook.common.d.k;
import com.facebook.imagepipeline.b.s;
import com.facebook.imagepipeline.d.h;

public class ImagePipelineFactory {
    @SuppressLint("StaticFieldLeak")
    private static h pipelineInstance;

    /**
     * Example: with a 256 MB heap, bitmapCacheSize is 64 MB.
     */
    private static final int maxMemoryBytes = (int) Runtime.getRuntime().maxMemory();
    public static final int bitmapCacheSize = maxMemoryBytes / 4;

    public static h getPipeline(Context context) {
        // Built once on the first call; later calls ignore the context passed in.
        if (pipelineInstance == null) {
            pipelineInstance = buildPipeline(context);
        }
        return pipelineInstance;
    }

    private static h buildPipeline(Context context) {
        k<s> paramsSupplier = ParamsSupplier.create(new s(
                bitmapCacheSize, Integer.MAX_VALUE,
                bitmapCacheSize, Integer.MAX_VALUE,
                Integer.MAX_VALUE));
        // Both disk configs use the same "image_cache" name under the app cache dir.
        c_2 diskConfig = c_2.a(context)
                .a(context.getCacheDir())
                .a("image_cache")
                .a(50 * 1024 * 1024L)
                .b(10 * 1024 * 1024L)
                .c(5 * 1024 * 1024L)
                .a();

        c_2 smallDiskConfig = c_2.a(context)
                .a(context.getCacheDir())
                .a("image_cache")
                .a(50 * 1024 * 1024L)
                .b(30 * 1024 * 1024L)
                .c(10 * 1024 * 1024L)
                .a();

        return h.a(context)
                .a(paramsSupplier)
                .b(diskConfig)
                .a(smallDiskConfig)
                .a(true)
                .a();
    }
}
