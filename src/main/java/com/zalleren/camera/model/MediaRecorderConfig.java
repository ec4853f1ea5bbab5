/*
 * Immutable settings built through the nested Builder. The builder starts at defaults: 480×480, 30
 * s, 20 fps, quality 8, one thumbnail, not full screen. build() copies these once into final
 * fields. Being Serializable, the object can be put in an Intent extra. The builder checks no
 * ranges, so a quality outside 1–10 passes through unchanged.
 */
package com.zalleren.camera.model;

import java.io.Serializable;

/**
 * Recording settings handed to the recorder screen.
 */
public class MediaRecorderConfig implements Serializable {
    public final boolean fullScreen;
    public final int videoWidth;
    public final int videoHeight;
    /**
     * Milliseconds.
     */
    public final int maxDuration;
    public final int frameRate;
    /**
     * 1 (lowest) to 10; scales the encoder bit rate.
     */
    public final int videoQuality;
    /**
     * Number of thumbnails to capture; the builder's default is one.
     */
    public final int thumbnailCount;

    private MediaRecorderConfig(Builder b) {
        fullScreen = b.fullScreen;
        videoWidth = b.videoWidth;
        videoHeight = b.videoHeight;
        maxDuration = b.maxDuration;
        frameRate = b.frameRate;
        videoQuality = b.videoQuality;
        thumbnailCount = b.thumbnailCount;
    }

    /**
     * Each setter returns the same builder for chaining, and build may be called again, each time
     * copying the current values into a new config.
     */
    public static class Builder {
        private boolean fullScreen;
        private int videoWidth = 480;
        private int videoHeight = 480;
        /**
         * 30 * 1000 is 30 seconds, in the milliseconds unit that maxDuration uses.
         */
        private int maxDuration = 30 * 1000;
        private int frameRate = 20;
        private int videoQuality = 8;
        private int thumbnailCount = 1;

        public Builder fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder videoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder videoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder maxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder videoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        public Builder thumbnailCount(int thumbnailCount) {
            this.thumbnailCount = thumbnailCount;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
