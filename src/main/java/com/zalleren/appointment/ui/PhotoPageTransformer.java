/*
 * Adds a depth and parallax effect to ViewPager pages. A page shrinks linearly from full size at
 * the center to about 0.97 one page away. Its photo_view child slides against the swipe by 40% of
 * its width.
 */
package com.zalleren.appointment.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalleren.appointment.R;

public class PhotoPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Pages one full width or more away are returned without changes.
        if (position <= -1.0F || position >= 1.0F) {
            return;
        }

        // Both branches equal 1 - 0.03·|position|; for example, position -0.5 gives 0.985, and the
        // photo shifts by 0.2 of its width.
        float scaleFactor = position < 0 ? 0.029999971F * position + 1 : -0.029999971F * position + 1;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        View photo = view.findViewById(R.id.photo_view);
        if (photo != null) {
            photo.setTranslationX(-(photo.getWidth() * position * 0.4F));
        }
    }
}
