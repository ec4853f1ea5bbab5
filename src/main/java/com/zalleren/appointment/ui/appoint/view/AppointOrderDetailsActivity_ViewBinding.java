/*
 * Binds the toolbar action TextView of AppointOrderDetailsActivity and routes its clicks to the
 * activity's onClick, after the BaseTitleActivity binding has run in super.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class AppointOrderDetailsActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
	private AppointOrderDetailsActivity target;
	private View toolbarMoreView;

	@UiThread
	public AppointOrderDetailsActivity_ViewBinding(AppointOrderDetailsActivity target) {
		// Uses the window's decor view as the root for the view lookups.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AppointOrderDetailsActivity_ViewBinding(final AppointOrderDetailsActivity target, View source) {
		super(target, source);

		this.target = target;

		View toolbarMorebtn = Utils.findRequiredView(source, R.id.toolbar_tv_more, "field 'mToolbarMoreBtn' and method 'onClick'");
		target.mToolbarMoreBtn = Utils.castView(toolbarMorebtn, R.id.toolbar_tv_more, "field 'mToolbarMoreBtn'", TextView.class);
		toolbarMoreView = toolbarMorebtn;
		// DebouncingOnClickListener ignores clicks that come in quick succession, which keeps a
		// fast double tap from calling onClick twice.
		toolbarMorebtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
	}
}
