/*
 * Test helpers that find visible text on screen and tap views with real touch events. texts walks
 * a view tree depth-first, starting from a view or from an activity's decor view. shows reports
 * whether any match exists. tap sends a down-and-up pair at a view's centre through the root view.
 */
package com.zalleren.appointment.ui.feed.views;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds what the user sees on a screen: shown text views by their text. */
public final class FeedViews {
    private FeedViews() {}

    public static List<TextView> texts(View view, String text) {
        List<TextView> out = new ArrayList<>();
        collect(view, text, out);
        return out;
    }

    public static List<TextView> texts(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(Activity activity, String text) {
        return !texts(activity, text).isEmpty();
    }

    /** Taps the view as a finger would, through its window: list rows see the touch (item touch listeners). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the centre in window coordinates. For example, a view at (100, 400) sized 200 by
        // 80 is tapped at (200, 440).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatching from the root lets parents such as a RecyclerView with item touch listeners
        // intercept the touch, as they would on a device.
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event follows the down by 50 ms, so the pair reads as a short tap.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // MotionEvent.obtain takes events from a pool, and recycle returns them once they have
        // been dispatched.
        down.recycle();
        up.recycle();
    }

    private static void collect(View view, String text, List<TextView> out) {
        // Invisible and gone views are skipped together with their whole subtree, so hidden text
        // never counts as shown.
        if (view.getVisibility() != View.VISIBLE) return;
        // Matching is by substring, so a search for a name also finds longer texts that contain
        // it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
        }
    }
}
