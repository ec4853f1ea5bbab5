/*
 * showText and showRes pass straight to the inherited show overloads, so the same context and
 * empty-text checks apply.
 */
package com.caishi.astraealib.common;

import android.content.Context;

/** As {@link ToastUtil}. */
public class ToastUtils extends ToastUtil {
    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }
}
