/*
 * Delays NearbyOwner.startScaleAnimation for a captured view and ScaleAnimation until run is
 * called, so the animation can be posted and started later instead of by the caller.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;
import android.view.animation.ScaleAnimation;

final class ScaleAnimationRunnable implements Runnable {
    private final View view;
    private final ScaleAnimation animation;

    private ScaleAnimationRunnable(View view, ScaleAnimation scaleAnimation) {
        this.view = view;
        this.animation = scaleAnimation;
    }

    public static Runnable create(View view, ScaleAnimation scaleAnimation) {
        return new ScaleAnimationRunnable(view, scaleAnimation);
    }

    @Override
    public void run() {
        NearbyOwner.startScaleAnimation(this.view, this.animation);
    }
}
