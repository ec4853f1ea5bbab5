/*
 * Generated view binding for AtlasActivity. The one-argument constructor binds against the
 * window's decor view; the two-argument one looks up the root, pager and page label by id, failing
 * with the quoted field name if a view is missing or has the wrong type. unbind nulls those fields
 * and may run only once, because a second call throws IllegalStateException.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.widgets.SafeViewPager;

public class AtlasActivity_ViewBinding implements Unbinder {
    private AtlasActivity target;

    @UiThread
    public AtlasActivity_ViewBinding(AtlasActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AtlasActivity_ViewBinding(AtlasActivity target, View source) {
        this.target = target;

        target.mContentView = Utils.findRequiredView(source, R.id.atlas_frame_root, "field 'mContentView'");
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.atlas_vp, "field 'mViewPager'", SafeViewPager.class);
        target.mTvPage = Utils.findRequiredViewAsType(source, R.id.atlas_tv_page, "field 'mTvPage'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AtlasActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentView = null;
        target.mViewPager = null;
        target.mTvPage = null;
    }
}
