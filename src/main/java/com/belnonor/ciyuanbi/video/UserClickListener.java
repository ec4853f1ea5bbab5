/*
 * Opens UserFeedActivity for the user shown on a video page when that page's user row is tapped,
 * passing the user's nickname, avatar, role, banner, number and id as extras. The page id extra
 * depends on whether that user is the one in the current session.
 */
package com.belnonor.ciyuanbi.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;
import com.belnonor.ciyuanbi.ui.homepage.UserFeedActivity;

final class UserClickListener implements View.OnClickListener {
	private final VideoInfoFragment fragment;
	private final UserInfo user;

	private UserClickListener(VideoInfoFragment fragment, UserInfo user) {
		super();
		this.fragment = fragment;
		this.user = user;
	}

	public static View.OnClickListener create(VideoInfoFragment fragment, UserInfo user) {
		return new UserClickListener(fragment, user);
	}

	@Override
	public void onClick(View view) {
		// Uses the fragment's context, so the click has to arrive while the fragment is attached
		// to its activity.
		Intent intent = new Intent(this.fragment.getContext(), UserFeedActivity.class);
		intent.putExtra("nickname", this.user.nickname);
		intent.putExtra("avatar", this.user.avatar);
		intent.putExtra("role_id", this.user.role_id);
		intent.putExtra("banner", this.user.banner);
		intent.putExtra("user_no", this.user.user_no);
		intent.putExtra("user_id", this.user.user_id);
		// a different page id is used when the user is the logged-in one
		intent.putExtra("page_id", TextUtils.equals(this.user.user_id, UserSession.getUser().user_id) ? 80000005 : 80000004);
		this.fragment.startActivity(intent);
	}
}
