/*
 * Interface constants computed once, when the interface is first initialized, from the external
 * storage root. cameraPath is the camera folder inside appPath, and both end with a slash.
 */
package com.zalleren.appointment.config;

import android.os.Environment;

public interface StoragePaths {

    public enum CategoryType {
        INDUSTRY, CHARACTER
    }

    /**
     * 相机存储地址
     */
    public String cameraPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/com.yueke.astraea/camera/";
    /**
     * app 存储地址
     */
    public String appPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/com.yueke.astraea/";

}
