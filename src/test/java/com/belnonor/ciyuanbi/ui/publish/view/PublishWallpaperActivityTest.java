/*
 * Tests publishing a wallpaper picked from a fake device gallery. Before each test a small file
 * named IMG_0001.jpg is written to the pictures directory, and DeviceGallery is registered under
 * the MediaStore authority. The activity's gallery query therefore returns that one picture.
 * pickThePicture opens the activity and taps the single row. The first test then sets a title and
 * category, publishes, and checks the stored paper and its uploaded bytes; the second publishes
 * with no title and expects a refusal.
 */
package com.belnonor.ciyuanbi.ui.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.WallpaperRoutes;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A picture picked from the device's gallery is published with a title and a category (Qiniu upload, then review). */
@RunWith(RobolectricTestRunner.class)
public class PublishWallpaperActivityTest {
    static File picture;

    /** The device's gallery: one picture, no videos. */
    public static class DeviceGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Only URIs containing "images" get a row, so video queries return an empty cursor with
         * the requested columns. Each requested column is filled in turn: DATA gets the file path,
         * SIZE its length, WIDTH 720, HEIGHT 1280, and any other column 1.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.toString().contains("images")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    row[i] = col.equals(MediaStore.Images.Media.DATA) ? picture.getPath()
                            : col.equals(MediaStore.Images.Media.SIZE) ? picture.length()
                            : col.equals(MediaStore.Images.Media.WIDTH) ? 720 : col.equals(MediaStore.Images.Media.HEIGHT) ? 1280 : 1;
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Writes are not supported: insert returns null, delete and update report 0 rows, and no
         * MIME type is given.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void gallery() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public pictures directory is created first, since the file is written straight into
        // it.
        dir.mkdirs();
        picture = new File(dir, "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, 7, 8});
        }
        ProviderInfo info = new ProviderInfo();
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries to
        // DeviceGallery.
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DeviceGallery.class).create(info);
    }

    private static PublishWallpaperActivity pickThePicture() {
        PublishWallpaperActivity activity = Robolectric.buildActivity(PublishWallpaperActivity.class).setup().get();
        RecyclerView gallery = activity.findViewById(R.id.recyclerView);
        // Waits for both one adapter item and one laid-out child, so tapRow has a real view to
        // click.
        assertTrue(AppTestSupport.idleUntil(() -> gallery.getAdapter().getItemCount() == 1 && gallery.getChildCount() == 1));
        WallpaperViews.tapRow(gallery, 0, 0);
        // The publish button is looked for until it exists, which marks the switch from the
        // gallery to the publish form.
        assertTrue(AppTestSupport.idleUntil(() -> activity.findViewById(R.id.pub) != null));
        return activity;
    }

    @Test
    public void pickedPictureIsUploadedAndPublishedForReview() {
        UserInfo me = AppTestSupport.signIn("13917000501", "发布甲");
        PublishWallpaperActivity activity = pickThePicture();
        ((EditText) activity.findViewById(R.id.title)).setText("我的窗外");
        activity.findViewById(R.id.cg).performClick();
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(categories).contains("风景")));
        // Row 2 of the category dialog is tapped as 风景; the next line checks that the chosen label
        // is 风景.
        WallpaperViews.tapRow(categories, 2, 0);
        assertEquals("风景", WallpaperViews.texts(activity.findViewById(R.id.cg)).get(0));

        activity.findViewById(R.id.pub).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(activity.isFinishing());
        WallpaperRoutes.Wallpaper published = null;
        for (WallpaperRoutes.Wallpaper w : WallpaperRoutes.get().wallpapers()) if (me.user_id.equals(w.owner)) published = w;
        assertNotNull(published);
        assertEquals("我的窗外", published.title);
        // The 风景 category is stored as its id "fj".
        assertEquals("fj", published.category);
        // A freshly published paper is stored with status -1 until it is approved.
        assertEquals(-1, published.status);
        // The uploaded object's key is everything after "key=" in the paper's url; the +4 skips
        // "key=" itself, so a url ending in "?key=abc" gives "abc".
        String key = published.url.substring(published.url.indexOf("key=") + 4);
        // The upload held by the fake server has exactly as many bytes as the picked file.
        assertEquals(picture.length(), WallpaperRoutes.get().upload(key).bytes.length);
    }

    @Test
    public void publishingWithoutTitleIsRefused() {
        UserInfo me = AppTestSupport.signIn("13917000502", "发布乙");
        PublishWallpaperActivity activity = pickThePicture();
        activity.findViewById(R.id.pub).performClick();
        AppTestSupport.idle();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // No paper anywhere in the store belongs to this user.
        for (WallpaperRoutes.Wallpaper w : WallpaperRoutes.get().wallpapers()) assertTrue(!me.user_id.equals(w.owner));
    }
}
