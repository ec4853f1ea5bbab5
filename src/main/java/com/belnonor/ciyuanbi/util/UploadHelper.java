/*
 * Builds a single upload manager lazily on the first request and hands the same one back
 * afterwards.
 */
package com.belnonor.ciyuanbi.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * One Qiniu UploadManager for the app, on the fixed upload zone.
 */
public class UploadHelper {
    private static UploadManager uploadManager;

    /**
     * Synchronized, so two callers making the first call at the same time cannot build two
     * managers.
     */
    public static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager(new Configuration.Builder().zone(FixedZone.zone0).build());
        }
        return uploadManager;
    }
}
