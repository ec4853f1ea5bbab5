/*
 * Page transformer that shrinks pages slightly as they move off centre and slides each page's
 * photo_view sideways against the swipe.
 */
package com.belnonor.ciyuanbi.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnonor.ciyuanbi.R;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // Pages at position -1 or less, or 1 or more, keep whatever transform they last received.
        if (!(position > -1.0F && position < 1.0F)) {
            return;
        }

        float scaleFactor = 0.029999971f;
        // Both branches give 1 minus the absolute position times the factor: position 0.5 or -0.5
        // gives about 0.985.
        float scale = position < 0.0F ? 1.0F + position * scaleFactor : 1.0F - position * scaleFactor;
        view.setScaleX(scale);
        view.setScaleY(scale);

        float offsetFactor = 0.4f;
        View image = view.findViewById(R.id.photo_view);
        if (image != null) {
            // The image moves opposite to the page: an image 1000 wide at position 0.5 is shifted
            // by -200.
            image.setTranslationX(-image.getWidth() * position * offsetFactor);
        }
    }
}
