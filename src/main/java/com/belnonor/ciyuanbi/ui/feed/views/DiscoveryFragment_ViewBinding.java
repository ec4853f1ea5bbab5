/*
 * Looks up DiscoveryFragment's view pager and tab strip in the inflated layout and sends clicks on
 * the search and publish icons to the fragment's onClick. It keeps both clicked views so that
 * unbind can detach their listeners later. All lookups happen once, in the constructor.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

public class DiscoveryFragment_ViewBinding implements Unbinder {

    private DiscoveryFragment mTarget;

    private View mSearchButton;
    private View mPublishButton;

    @UiThread
    public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
        mTarget = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.discovery_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mPagerTabs = Utils.findRequiredViewAsType(source, R.id.discovery_tabs, "field 'mPagerTabs'", PagerTabs.class);

        // findRequiredView fails at bind time if the layout has no view with this id, so a renamed
        // id shows up at once.
        View mSearchButton = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
        this.mSearchButton = mSearchButton;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // reaches onClick only once.
        mSearchButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View mSearchButton) {
                target.onClick(mSearchButton);
            }
        });

        View mPublishButton = Utils.findRequiredView(source, R.id.iv_pub, "method 'onClick'");
        this.mPublishButton = mPublishButton;
        mPublishButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View mPublishButton) {
                target.onClick(mPublishButton);
            }
        });
    }

    public void unbind() {
        // mTarget is the "still bound" flag, so unbind may run only once and a second call throws.
        if (mTarget == null) throw new IllegalStateException("IvBinding already cleared.");
        mTarget = null;

        // The listeners are removed because each one holds a reference to the fragment.
        mSearchButton.setOnClickListener(null);
        mSearchButton = null;
        mPublishButton.setOnClickListener(null);
        mPublishButton = null;
    }
}
