/*
 * Built with with() or its aliases, given paths through load and a level, then run through
 * asObservable. The Observable is cold: each subscription decodes every path on the subscribing
 * thread unless a scheduler is applied. Each image goes through three steps: a header read for its
 * size, a power-of-two subsampled decode, and one matrix that scales to the cap and applies the
 * EXIF rotation before the JPEG write.
 */
package com.caishi.astraealib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Luban-style image compression: each input image becomes one upright JPEG in
 * getCacheDir()/luban_disk_cache/, emitted in input order. Level 3 (the default) caps the long
 * side at 1280 px with quality 60; level 1 keeps up to 1920 px with quality 75.
 */
public class ImageCompressor {
    private final File cacheDir;
    private final List<String> paths = new ArrayList<>();
    /**
     * Any value other than 1 uses the level 3 limits.
     */
    private int level = 3;

    private ImageCompressor(Context context) {
        cacheDir = new File(context.getCacheDir(), "luban_disk_cache");
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public static ImageCompressor from(Context context) {
        return with(context);
    }

    public static ImageCompressor get(Context context) {
        return with(context);
    }

    public ImageCompressor load(List<String> paths) {
        // Appends, so repeated calls add to the list of paths.
        this.paths.addAll(paths);
        return this;
    }

    public ImageCompressor setLevel(int level) {
        this.level = level;
        return this;
    }

    public ImageCompressor setMode(int level) {
        return setLevel(level);
    }

    public ImageCompressor level(int level) {
        return setLevel(level);
    }

    public Observable<File> asObservable() {
        // The path list is copied here, so later load calls do not change this Observable.
        return Observable.from(new ArrayList<>(paths)).map(new Func1<String, File>() {
            @Override
            public File call(String path) {
                try {
                    return compress(path);
                } catch (IOException e) {
                    // Wrapped as an unchecked exception, a failure ends the stream with onError,
                    // and later paths are not compressed.
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    /** Width and height of an image file, {0, 0} when it can't be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; on failure outWidth and
        // outHeight are -1, which are clamped to 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    private File compress(String path) throws IOException {
        int maxSide = level == 1 ? 1920 : 1280;
        int[] size = getImageSize(path);
        int longSide = Math.max(size[0], size[1]);
        if (longSide <= 0) throw new IOException("not an image: " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= maxSide) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("cannot decode " + path);
        // Finishes the resize exactly: the roughly 2000 px decode is scaled by 0.64 to 1280 px,
        // and an image already under the cap is never enlarged.
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        cacheDir.mkdirs();
        File out = File.createTempFile("luban_", ".jpg", cacheDir);
        try (OutputStream stream = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, level == 1 ? 75 : 60, stream);
        } finally {
            // createBitmap can return the source itself when the matrix changes nothing, so that
            // bitmap is recycled only once.
            if (result != bitmap) result.recycle();
            bitmap.recycle();
        }
        return out;
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Mirrored orientations and a missing tag give 0, which leaves the pixels as
                // decoded.
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
