// Stand-in for RongCloud IMKit: a button in the conversation screen's extension bar; not the vendor's library.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    /** Gets the result of an Activity this plugin started from onClick. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
