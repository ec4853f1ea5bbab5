// Stand-in for RongCloud IMKit: an ImageView that loads its picture from a URI (http(s), file, content) off the main thread; not the vendor's library.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private Uri resource;

    public AsyncImageView(Context context) { super(context); }
    public AsyncImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public Uri getResource() { return resource; }

    /** Loads the picture; the current one stays until the new one is decoded, and stays if that fails. */
    public void setResource(final Uri uri) {
        resource = uri;
        if (uri == null) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            String scheme = uri.getScheme();
            try (InputStream in = scheme == null ? new FileInputStream(uri.getPath())
                    : scheme.startsWith("http") ? new URL(uri.toString()).openStream() : context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // unreadable source: keep the current picture
            }
            final Bitmap loaded = bitmap;
            MAIN.post(() -> {
                if (loaded != null && uri.equals(resource)) {
                    setImageBitmap(loaded);
                }
            });
        });
    }
}
