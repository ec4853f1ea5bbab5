/*
 * Sets window features in onCreate based on isCustomToolbar, which a subclass overrides to return
 * false to keep the system title bar.
 */
package com.caishi.astraealib.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * FragmentActivity base. An activity with a custom toolbar (the default) draws its own title bar
 * in its layout, so the window gets no title, and on API 19-20 the status bar turns translucent
 * so that toolbar can reach under it.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected boolean isCustomToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isCustomToolbar()) {
            // requestWindowFeature must run before any content is set, so this comes before
            // super.onCreate and the subclass's setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        super.onCreate(savedInstanceState);
    }
}
