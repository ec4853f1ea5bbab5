/*
 * Binds the order_tabs and order_viewpager views of AppointOrderCgFragment by id when constructed,
 * and clears them on unbind; findRequiredViewAsType fails if either view is missing or has the
 * wrong type.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.tabs.PagerTabs;

public class AppointOrderCgFragment_ViewBinding implements Unbinder {
	private AppointOrderCgFragment target;

	@UiThread
	public AppointOrderCgFragment_ViewBinding(AppointOrderCgFragment target, View source) {
		this.target = target;
		target.mTabs = Utils.findRequiredViewAsType(source, R.id.order_tabs, "field 'mTabs'", PagerTabs.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.order_viewpager, "field 'mViewPager'", ViewPager.class);
	}

	/**
	 * A second call throws because the first call sets target to null before it clears the fields.
	 */
	@Override @CallSuper public void unbind() {
		AppointOrderCgFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTabs = null;
		target.mViewPager = null;
	}
}
