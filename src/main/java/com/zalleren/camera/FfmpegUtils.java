/*
 * Wraps UtilityAdapter's ffmpeg runner and video metadata reader. extractFrame grabs one frame of
 * a video into an image file, and fixOrientation writes the video's rotation into that image's
 * EXIF orientation tag. getLogOption builds the ffmpeg log arguments, sending output either to
 * stdout or to a log file in the camera temp directory.
 */
package com.zalleren.camera;

import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.caishi.astraealib.common.FileHelper;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.IOException;

public class FfmpegUtils {

    public static String getLogOption() {
        return CameraUtils.isLogToStdout() ? " -d stdout -loglevel verbose" : " -d \"" + CameraUtils.getTempDir() + "temp_ffmpeg.log\" -loglevel verbose";
    }

    public static boolean extractFrame(String src, String dest, String size, String start) {
        // Creates the destination's parent directory first so ffmpeg can write the output file.
        FileHelper.ensureParentDir(dest);

        // A null start grabs the first frame; otherwise -ss seeks to the given position.
        CharSequence startPosition = start == null ? "" : (" -ss " + start);
        String resolution;
        // size is "WIDTHxHEIGHT". For a source rotated 90 or 270 degrees the parts swap, e.g. "640x480"
        // becomes "480x640"; scale stays the first part.
        String[] size_video_ = size.split("x");
        // size must hold an "x"; without one, a rotated source has no second part to swap in.
        String scale = size_video_[0];
        int rotate = UtilityAdapter.VideoGetMetadataRotate(src);
        if (90 == rotate || 270 == rotate) {
            resolution = size_video_[1] + "x" + scale;
        } else {
            resolution = size;
        }
        // With size "640x480" the filter is scale='min(640\, iw):-1', so the width never exceeds
        // 640 or the source width, and -1 keeps the aspect ratio; -vframes 1 writes a single
        // image.
        final String cmd = String.format(
                "ffmpeg %s -i \"%s\" -s %s -vf scale='min(%s\\, iw):-1' -vframes 1 \"%s\"",
                startPosition,
                src,
                resolution,
                scale,
                dest
        );
        Log.d("FFMpegUtils", cmd);
        String flags = "";
        int ffmpegResult = UtilityAdapter.FFmpegRun(flags, cmd);
        // Only an exit code of zero counts as success.
        return ffmpegResult == 0;
    }

    public static void fixOrientation(String src, String dest) {

        int rotation = UtilityAdapter.VideoGetMetadataRotate(src);
        String orientation;
        if (rotation == 90) {
            orientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
        } else if (rotation == 180) {
            orientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
        } else if (rotation == 270) {
            orientation = String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
        } else {
            // Rotations other than 90, 180 and 270 map to normal orientation.
            orientation = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
        }

        try {
            ExifInterface exif = new ExifInterface(dest);
            String orig_orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // The file is only rewritten when the tag differs; an IOException is printed and the
            // image is left unchanged.
            if (!TextUtils.equals(orig_orientation, orientation)) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
