/*
 * Shows one user's moments feed on the user page, built on MomentFeedFragment. It gets its
 * UserInfo from arguments, saved state or setUserInfo, and uses that user's id as the feed's
 * starting cursor. Loading runs only once a user is known, both at view setup and on
 * pull-to-refresh, and the end of a refresh is reported to the host activity if it implements
 * HostCallback.
 */
package com.zalleren.appointment.ui.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.feed.views.MomentFeedFragment;
import com.zalleren.appointment.ui.widgets.ScrollableHost;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MomentFragment extends MomentFeedFragment
		implements UserInfoHost, ScrollableHost.PullRefreshListener {
	private UserInfo userInfo;
	private int pageId2;

	public static MomentFragment newInstance(int index, UserInfo userInfo) {
		MomentFragment fragment = new MomentFragment();
		Bundle args = new Bundle();
		args.putInt("page_id", index);
		args.putParcelable("user", userInfo);
		fragment.setArguments(args);
		return fragment;
	}

	public MomentFragment() {
		super();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args;
		// Saved state is read first and arguments after it, so whenever arguments exist their user
		// replaces the restored one.
		if (savedInstanceState != null) {
			userInfo = savedInstanceState.getParcelable("user");
		}
		if ((args = getArguments()) != null) {
			pageId2 = args.getInt("page_id");
			userInfo = args.getParcelable("user");
		}
		if (userInfo != null) {
			// Seeds the inherited lastCursor with the user's id so the first load targets this
			// user.
			this.lastCursor = userInfo.user_id;
		}
	}

	@Override
	protected void setupViews() {
		if (userInfo != null) {
			// Load-more is switched off before the full reload; with no user known, nothing is
			// loaded.
			setLoadMoreEnabled(false);
			loadData(true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_moment;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (userInfo != null) {
			outState.putParcelable("user", userInfo);
		}
		outState.putInt("page_id", pageId2);
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// userInfo must be non-null here because its user_id is read straight away.
		this.lastCursor = userInfo.user_id;
	}

	@Override
	public void onRefresh(PtrFrameLayout frame) {
		if (userInfo != null) {
			setLoadMoreEnabled(false);
			loadData(true);
		}
	}

	@Override
	public void finishRefresh() {
		if (getActivity() instanceof HostCallback) {
			((HostCallback) getActivity()).onHostAction();
		}
	}

	@Override
	public View getScrollableView() {
		return mRecycler;
	}
}
