/*
 * A ViewPager whose two touch handlers catch IllegalArgumentException thrown by the superclass,
 * print its stack trace and report the event as not handled. The exception therefore does not
 * propagate out of touch dispatch. Both handlers follow the same pattern.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected SafeViewPager() {
        super(null);
    }

}
