/*
 * Builds Fresco's pipeline configuration once and returns that same instance on every later call:
 * a bitmap memory cache capped at a quarter of the heap, two disk caches under the app's cache
 * directory, and downsampling enabled.
 */
package com.zalleren.appointment.bootstrap;

import android.annotation.SuppressLint;
import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineFactory {
    @SuppressLint("StaticFieldLeak")
    private static ImagePipelineConfig pipelineInstance;

    /**
     * Example: a 256 MB heap limit gives a bitmapCacheSize of 64 MB, used as both the cache size
     * and the eviction queue size.
     */
    private static final int maxMemoryBytes = (int) Runtime.getRuntime().maxMemory();
    public static final int bitmapCacheSize = maxMemoryBytes / 4;

    public static ImagePipelineConfig getPipeline(Context context) {
        // Created lazily on the first call; later calls ignore their context argument.
        if (pipelineInstance == null) {
            pipelineInstance = buildPipeline(context);
        }
        return pipelineInstance;
    }

    private static ImagePipelineConfig buildPipeline(Context context) {
        // Entry counts and the per-entry size are Integer.MAX_VALUE, so only the byte totals limit
        // the bitmap cache.
        Supplier<MemoryCacheParams> paramsSupplier = ParamsSupplier.create(new MemoryCacheParams(
                bitmapCacheSize, Integer.MAX_VALUE,
                bitmapCacheSize, Integer.MAX_VALUE,
                Integer.MAX_VALUE));
        DiskCacheConfig diskConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(50 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1024 * 1024L)
                .build();

        DiskCacheConfig smallDiskConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(50 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024L)
                .build();

        // The small-image cache is capped at 50, 10 and 5 MB for normal, low and very low disk
        // space, while the main cache uses 50, 30 and 10 MB.
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(paramsSupplier)
                .setSmallImageDiskCacheConfig(diskConfig)
                .setMainDiskCacheConfig(smallDiskConfig)
                .setDownsampleEnabled(true)
                .build();
    }
}
