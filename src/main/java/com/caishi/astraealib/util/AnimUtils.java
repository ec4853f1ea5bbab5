/*
 * Holds only a no-op AnimationListener, and the private constructor keeps the class from being
 * instantiated. Subclass SimpleAnimationListener and override, for example, onAnimationEnd alone
 * to act once an animation finishes.
 */
package com.caishi.astraealib.util;

import android.view.animation.Animation;

/** Animation helpers. */
public final class AnimUtils {

    private AnimUtils() {
    }

    /** AnimationListener with empty methods, so callers override only what they need. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
