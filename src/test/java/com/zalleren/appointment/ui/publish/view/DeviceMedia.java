/*
 * Stands in for the MediaStore provider: install registers it under MediaStore's authority, so the
 * app's queries reach it. putPhoto and putVideo write a real file under the app's external DCIM
 * folder, then insert a row through the ContentResolver, which lands in insert. Rows stay in
 * memory in insertion order. query filters them by exact URI, can sort on one column descending
 * and returns only the requested columns. Delete, update and getType do nothing.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yixia.videoeditor.adapter.UtilityAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/** The device's MediaStore for the publish tests: rows inserted through the ContentResolver, newest first on query. */
public class DeviceMedia extends ContentProvider {
    /**
     * Each entry pairs the URI it was inserted under with a copy of the values, so later changes
     * to the caller's ContentValues do not reach the row.
     */
    private final List<Object[]> rows = new ArrayList<>(); // {uri, values}

    /** Registers an empty MediaStore in this test's sandbox. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    static File dir() {
        // getExternalFilesDir(null) is the app's external files folder, and mkdirs does nothing
        // when the folder already exists.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        return dir;
    }

    /** Writes a small real JPEG under DCIM and inserts its row as the camera app would. */
    public static File putPhoto(String name, int id) throws Exception {
        File f = new File(dir(), name);
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        // setRGB throws for coordinates outside the 120x90 image, so id must be from 0 to 89. The
        // one red pixel at (id, id) makes each photo's content differ.
        image.setRGB(id, id, 0xff0000);
        ImageIO.write(image, "jpg", f);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media._ID, id);
        // Photos go in bucket 7 named Camera; videos use bucket 8 with no display name.
        v.put(MediaStore.Images.Media.BUCKET_ID, 7);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        // Subtracting id makes a larger id look older. For example, ids 1 and 2 inserted at time t
        // get t-1 and t-2, so a DATE_TAKEN DESC sort puts id 1 first.
        v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() - id);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /** Makes a short real video (2 s, 160x120, AVI) with ffmpeg and inserts its row as the camera app would. */
    public static File putVideo(String name, int id) {
        File f = new File(dir(), name);
        // The command renders a 160x120 test pattern at 10 fps for 2 seconds, which matches the
        // RESOLUTION and the DURATION of 2000 ms written below.
        UtilityAdapter.FFmpegRun("", "ffmpeg -f lavfi -i testsrc=size=160x120:rate=10 -t 2 " + f.getAbsolutePath());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media._ID, id);
        v.put(MediaStore.Video.Media.BUCKET_ID, 8);
        v.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        v.put(MediaStore.Video.Media.RESOLUTION, "160x120");
        v.put(MediaStore.Video.Media.DURATION, 2000);
        // f.length() is read after the FFmpegRun call returns, and it is 0 if no file was written.
        v.put(MediaStore.Video.Media.SIZE, f.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    @Override public boolean onCreate() { return true; }

    @Override public Uri insert(Uri uri, ContentValues values) {
        rows.add(new Object[]{uri, new ContentValues(values)});
        // The returned URI ends with the row's 1-based position in the list, not with its _ID.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<ContentValues> found = new ArrayList<>();
        // Rows match only by exact URI equality; selection and args are not applied.
        for (Object[] r : rows) if (r[0].equals(uri)) found.add((ContentValues) r[1]);
        if (sort != null && sort.endsWith(" DESC")) {
            // Strips the five characters of " DESC", so "datetaken DESC" sorts on datetaken. A
            // sort string in any other form leaves rows in insertion order.
            String key = sort.substring(0, sort.length() - 5).trim();
            // A missing value counts as 0, so such rows go last. List.sort is stable, so equal
            // keys keep insertion order.
            found.sort(Comparator.comparingLong((ContentValues v) -> v.getAsLong(key) == null ? 0 : v.getAsLong(key)).reversed());
        }
        // projection must be non-null because its length sizes every row. A requested column
        // absent from a row's values reads as null.
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues v : found) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) row[i] = v.get(projection[i]);
            c.addRow(row);
        }
        return c;
    }

    @Override public String getType(Uri uri) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
