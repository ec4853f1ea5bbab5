/*
 * Binds UserFeedActivity's header, pager, tab, refresh and bottom-bar views from its layout into
 * the activity's fields, and wires ten clickable views to the single onViewClicked handler. The
 * constructor does every lookup at once and keeps each clickable view in a field of its own.
 * unbind later clears the activity's fields and detaches those listeners; it only makes sense
 * after construction, and only its first call has any effect.
 */
package com.zalleren.appointment.ui.homepage;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.ScrollableLayout2;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class UserFeedActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being bound; unbind sets it to null, which is what turns any later unbind into a
	 * no-op.
	 */
	private UserFeedActivity target;

	@UiThread
	public UserFeedActivity_ViewBinding(UserFeedActivity target) {
		// Uses the window's decor view as the source, so every id is searched for across the whole
		// window content.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public UserFeedActivity_ViewBinding(final UserFeedActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent, and the description string names the field
		// and method for that error; views that have both a field and a click handler are stored
		// on the target and also kept here for unbind.
		view = Utils.findRequiredView(source, R.id.user_header_iv_banner, "field 'mUserHeaderIvBanner' and method 'onViewClicked'");
		// castView checks that the found view is a SimpleDraweeView and fails with the given
		// description otherwise.
		target.mUserHeaderIvBanner = Utils.castView(view, R.id.user_header_iv_banner, "field 'mUserHeaderIvBanner'", SimpleDraweeView.class);
		this.bannerView = view;
		// DebouncingOnClickListener drops clicks arriving in quick succession, so a fast double
		// tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.user_header_sdv_avatar, "field 'mUserHeaderSdvAvatar' and method 'onViewClicked'");
		target.mUserHeaderSdvAvatar = Utils.castView(view, R.id.user_header_sdv_avatar, "field 'mUserHeaderSdvAvatar'", SimpleDraweeView.class);
		this.avatarView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Views needing no click handling are found and cast in one step and stored only on the
		// target.
		target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollableLayout'", ScrollableLayout2.class);
		target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
		target.mLinearArea = Utils.findRequiredView(source, R.id.linear_area, "field 'mLinearArea'");
		target.mUserHeaderTvNickname = Utils.findRequiredViewAsType(source, R.id.user_header_tv_nickname, "field 'mUserHeaderTvNickname'", TextView.class);
		target.mUserHeaderIvVip = Utils.findRequiredViewAsType(source, R.id.level, "field 'mUserHeaderIvVip'", TextView.class);
		target.mIvGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'mIvGender'", ImageView.class);
		target.mUserHeaderTvFollowing = Utils.findRequiredViewAsType(source, R.id.user_header_tv_following, "field 'mUserHeaderTvFollowing'", TextView.class);
		target.mUserHeaderTvDate = Utils.findRequiredViewAsType(source, R.id.user_header_tv_date, "field 'mUserHeaderTvDate'", TextView.class);
		target.mUserHeaderTvFans = Utils.findRequiredViewAsType(source, R.id.user_header_tv_fans, "field 'mUserHeaderTvFans'", TextView.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.user_viewpager, "field 'mViewPager'", ViewPager.class);
		target.mPagerTabs = Utils.findRequiredViewAsType(source, R.id.user_tabs, "field 'mPagerTabs'", PagerTabs.class);
		target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.user_ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
		// mFollow, mAppoint and mChat are typed as plain View, so no cast step is needed before
		// storing them.
		view = Utils.findRequiredView(source, R.id.follow, "field 'mFollow' and method 'onViewClicked'");
		target.mFollow = view;
		this.followView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.appoint, "field 'mAppoint' and method 'onViewClicked'");
		target.mAppoint = view;
		this.appointView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.chat, "field 'mChat' and method 'onViewClicked'");
		target.mChat = view;
		this.chatView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mAdmin = Utils.findRequiredView(source, R.id.admin, "field 'mAdmin'");
		target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", ViewGroup.class);
		// The back, menu, following, fans and date views get a handler but no activity field, so
		// the binding's own field is their only reference and is needed to detach the listener.
		view = Utils.findRequiredView(source, R.id.user_header_iv_back, "method 'onViewClicked'");
		this.backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.header_tv_menu, "method 'onViewClicked'");
		this.menuView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.frame_following, "method 'onViewClicked'");
		this.followingFrame = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.frame_fans, "method 'onViewClicked'");
		this.fansFrame = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.mine_frame_date, "method 'onViewClicked'");
		this.dateFrame = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		// R.dimen.x40 is converted to whole pixels for this device through the source view's
		// context.
		Context context = source.getContext();
		target.mBeanSize = context.getResources().getDimensionPixelSize(R.dimen.x40);
	}

	@Override
	public void unbind() {
		// Reads target and nulls it before clearing, so a repeated call finds null and skips
		// everything.
		UserFeedActivity target = this.target;
		if (target != null) {
			this.target = null;

			// Clears every view field the constructor set; mBeanSize is an int and stays as it is.
			target.mUserHeaderIvBanner = null;
			target.mUserHeaderSdvAvatar = null;
			target.mScrollableLayout = null;
			target.mTvArea = null;
			target.mLinearArea = null;
			target.mUserHeaderTvNickname = null;
			target.mUserHeaderIvVip = null;
			target.mIvGender = null;
			target.mUserHeaderTvFollowing = null;
			target.mUserHeaderTvDate = null;
			target.mUserHeaderTvFans = null;
			target.mViewPager = null;
			target.mPagerTabs = null;
			target.mPtrFrame = null;
			target.mFollow = null;
			target.mAppoint = null;
			target.mChat = null;
			target.mAdmin = null;
			target.mBottomBar = null;

			// Each listener is removed before its view reference is dropped, so the views no
			// longer hold callbacks that reach the activity.
			this.bannerView.setOnClickListener(null);
			this.bannerView = null;
			this.avatarView.setOnClickListener(null);
			this.avatarView = null;
			this.followView.setOnClickListener(null);
			this.followView = null;
			this.appointView.setOnClickListener(null);
			this.appointView = null;
			this.chatView.setOnClickListener(null);
			this.chatView = null;
			this.backView.setOnClickListener(null);
			this.backView = null;
			this.menuView.setOnClickListener(null);
			this.menuView = null;
			this.followingFrame.setOnClickListener(null);
			this.followingFrame = null;
			this.fansFrame.setOnClickListener(null);
			this.fansFrame = null;
			this.dateFrame.setOnClickListener(null);
			this.dateFrame = null;
		}
	}

	/**
	 * One field per clickable view, held only so unbind can remove its listener.
	 */
	private View bannerView;
	private View avatarView;
	private View followView;
	private View appointView;
	private View chatView;
	private View backView;
	private View menuView;
	private View followingFrame;
	private View fansFrame;
	private View dateFrame;
}
