package com.zalleren.camera;

/**
 * Recording constants shared by the recorder and the video gallery.
 */
public class CameraConfig {
    /**
     * Most thumbnails kept beside a recorded video, named <name>_0.jpg … <name>_(n-1).jpg.
     */
    public static final int THUMBNAIL_COUNT = 8;
}
