/*
 * Lets the host push a UserInfo and pull-to-refresh events into its pages, and lets a page report
 * back through HostCallback.
 */
package com.zalleren.appointment.ui.homepage;

import com.zalleren.appointment.model.entity.UserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface UserInfoHost {
	void setUserInfo(UserInfo userInfo);

	void onRefresh(PtrFrameLayout frame);

	interface HostCallback {
		void onHostAction();
	}
}
