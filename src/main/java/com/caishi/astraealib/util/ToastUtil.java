/*
 * Adds showResource, another name for the resource-id show, with the same context check.
 */
package com.caishi.astraealib.util;

import android.content.Context;

/** As {@link com.caishi.astraealib.common.ToastUtil}. */
public class ToastUtil extends com.caishi.astraealib.common.ToastUtil {
    public static void showResource(Context context, int resId, int duration) {
        show(context, resId, duration);
    }
}
