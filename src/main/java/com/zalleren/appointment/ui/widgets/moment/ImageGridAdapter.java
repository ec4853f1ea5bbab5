/*
 * Base for showing items of type T as grid images. Subclasses load each item into an image view
 * and may react to clicks. createImageView builds the views as CountBadgeView with rounded
 * corners, a colour placeholder, a 300 ms fade and center-crop scaling.
 */
package com.zalleren.appointment.ui.widgets.moment;

import android.content.Context;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.MomentInfo;

public abstract class ImageGridAdapter<T> {

    /**
     * showBadge is passed through to the subclass, which decides how to draw the count badge on
     * the view.
     */
    protected abstract void bindImage(Context context, SimpleDraweeView imageView, T t, boolean showBadge);

    /**
     * By default clicks are ignored; subclasses override this to react.
     */
    protected void onItemClick(Context context, int position, MomentInfo data, int index) {
    }

    protected CountBadgeView createImageView(Context context) {

        CountBadgeView iv = null;
        // build draw background
        float rd = context.getResources().getDimensionPixelSize(R.dimen.x6);
        // The same radius, read from a dimension resource, is applied to all four corners.
        RoundingParams radius = RoundingParams.fromCornersRadius(rd);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .setRoundingParams(radius)
                .setPlaceholderImage(R.color.place_holder)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        iv = new CountBadgeView(context, hierarchy);
        return iv;
    }
}
