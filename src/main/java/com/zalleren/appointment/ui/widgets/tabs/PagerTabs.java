/*
 * Adds nothing to the dialog package's tab strip: only the package and name differ, and the
 * inherited constructor is passed through.
 */
package com.zalleren.appointment.ui.widgets.tabs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same tab strip for a ViewPager, as the order screens declare it in their layouts.
 */
public class PagerTabs extends com.zalleren.appointment.ui.widgets.dialog.PagerTabs {

    public PagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
