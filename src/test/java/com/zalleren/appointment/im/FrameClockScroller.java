/*
 * A Robolectric shadow for Scroller that advances the paused system clock by one 16 ms frame on
 * every computeScrollOffset call and then runs the real method.
 */
package com.zalleren.appointment.im;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Lets a frame pass each time a Scroller is asked for its offset: the pull-to-refresh layout's auto refresh re-posts
 * itself until its Scroller finishes, which never happens on Robolectric's paused clock.
 */
@Implements(Scroller.class)
public class FrameClockScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // Time moves before the real call, so a scroll ends after roughly its duration divided by
        // 16 calls; a 250 ms scroll, for example, is done by the 16th call (256 ms).
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
