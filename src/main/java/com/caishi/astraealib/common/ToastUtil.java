/*
 * The text overload needs both a context and non-empty text, while the resource overload checks
 * only the context and passes the id unchecked. duration goes to Toast as given, normally
 * LENGTH_SHORT or LENGTH_LONG.
 */
package com.caishi.astraealib.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows a toast of a text or a string resource; nothing without a context or text. */
public class ToastUtil {
    public static void show(Context context, CharSequence text, int duration) {
        if (context != null && !TextUtils.isEmpty(text)) Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        if (context != null) Toast.makeText(context, resId, duration).show();
    }
}
