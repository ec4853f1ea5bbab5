/*
 * Robolectric shadow that swaps Fresco's native bitmap copy for plain Java pixel calls, so
 * postprocessed images can be drawn on the JVM.
 */
package com.zalleren.appointment;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's Bitmaps copies pixels in its native libimagepipeline, which the JVM lacks; every postprocessed image
 * (the wallpaper's, for one) is copied this way. Here the copy goes through Bitmap's own pixel calls.
 */
@Implements(className = "com.facebook.imagepipeline.nativecode.Bitmaps", isInAndroidSdk = false)
public class FrescoBitmapCopy {
    @Implementation
    protected static void nativeCopyBitmap(Bitmap dest, int destStride, Bitmap src, int srcStride, int rows) {
        // Copies the top rows of src into dest through an ARGB int buffer of source width times
        // rows, with the source width as the row pitch. For example, a 100-wide, 50-row copy moves
        // 5000 pixels.
        int[] pixels = new int[src.getWidth() * rows];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), rows);
        dest.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), rows);
    }
}
