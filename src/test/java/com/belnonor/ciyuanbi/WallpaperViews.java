/*
 * Static helpers for Robolectric tests, keeping no state between calls. texts runs the main looper
 * briefly and gathers visible TextView texts depth-first. tapRow forces a measure and layout of a
 * RecyclerView, then sends a down and an up at the centre of a row or one of its children. publish
 * uploads bytes and creates a wallpaper through the app's services, then finds it by title in the
 * backend's list.
 */
package com.belnonor.ciyuanbi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.WallpaperRoutes;

import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.belnonor.ciyuanbi.util.UploadHelper;
import com.zalleren.appointment.api.ServiceLocator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test steps on wallpaper screens: the texts a user sees, a tap on a list row (the lists take taps as touches). */
public final class WallpaperViews {
    private WallpaperViews() {}

    /** Lets a frame pass (layout of changed lists) and lists the visible texts under the view. */
    public static List<String> texts(View v) {
        // Advancing the paused main looper by 20 ms runs pending posts, so lists that changed
        // recently are laid out before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, and empty texts are skipped.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps row {@code position} of the list (or its child {@code childId} when not 0) with a down and an up. */
    public static void tapRow(RecyclerView list, int position, int childId) {
        // Measuring again at the current size and laying out gives adapter changes their view
        // holders before the lookup; a position with no laid-out holder makes holder null, and the
        // next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        View target = childId == 0 ? holder.itemView : holder.itemView.findViewById(childId);
        int[] at = new int[2], base = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(base);
        // Coordinates are relative to the list, as its dispatchTouchEvent expects: the target's
        // window position minus the list's, plus half the target's size.
        float x = at[0] - base[0] + target.getWidth() / 2f, y = at[1] - base[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time, with the up 50 ms later, well within the long-press
        // timeout.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Publishes an uploaded picture as the session user through the app's services, as the publish screen does; its id. */
    public static String publish(String title, String category) {
        // Blocks on the token call; nanoTime makes the key unique per call, and a failed upload
        // fails the test with that key.
        String token = ServiceLocator.getOtherService().getQiniuToken().toBlocking().first().data.result;
        String key = "imageing/" + System.nanoTime() + ".jpg";
        if (!UploadHelper.getUploadManager().syncPut(new byte[]{1, 2, 3}, key, token, null).isOK()) throw new AssertionError(key);
        WpPubBean bean = new WpPubBean();
        bean.title = title;
        bean.category = category;
        bean.type = 1;
        bean.url = key;
        ServiceLocator.getOtherService().uploadWallpaper(bean).toBlocking().first();
        // The id is found by exact title match, so the first wallpaper with that title wins.
        for (WallpaperRoutes.Wallpaper w : WallpaperRoutes.get().wallpapers()) if (title.equals(w.title)) return w.id;
        throw new AssertionError(title);
    }
}
