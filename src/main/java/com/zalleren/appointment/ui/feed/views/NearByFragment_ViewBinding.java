/*
 * Fills NearByFragment's bound fields from the inflated view and its resources. Views are looked
 * up by id and fail when an id is missing or of the wrong type; ring radii are read as float
 * dimensions, while avatar and badge sizes are read as whole-pixel sizes, so the fragment gets
 * exact radii and integer view sizes.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class NearByFragment_ViewBinding implements Unbinder {
    private NearByFragment target;

    @UiThread
    public NearByFragment_ViewBinding(NearByFragment target, View source) {
        this.target = target;

        target.mIvRadio = Utils.findRequiredViewAsType(source, R.id.iv_radio, "field 'mIvRadio'", ImageView.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mErrorView'", TextView.class);
        target.mLocationView = Utils.findRequiredView(source, R.id.location_view, "field 'mLocationView'");
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);

        // Resources come from the view's context, so dimensions follow the current screen
        // configuration.
        Resources res = source.getContext().getResources();
        target.mSmallCircleRadius = res.getDimension(R.dimen.x288);
        target.mCircleRadius = res.getDimension(R.dimen.x468);
        target.mLargeCircleRadius = res.getDimension(R.dimen.x648);

        target.mLargeAvatarSize = res.getDimensionPixelSize(R.dimen.x196);
        target.mAvatarSize = res.getDimensionPixelSize(R.dimen.x136);
        target.mSmallAvatarSize = res.getDimensionPixelSize(R.dimen.x95);

        target.mLargeGenderSize = res.getDimensionPixelSize(R.dimen.x39);
        target.mGenderSize = res.getDimensionPixelSize(R.dimen.x29);
        target.mSmallGenderSize = res.getDimensionPixelSize(R.dimen.x21);
    }

    /**
     * Leaves every field set; nothing is released here.
     */
    @Override public void unbind() {
    }
}
