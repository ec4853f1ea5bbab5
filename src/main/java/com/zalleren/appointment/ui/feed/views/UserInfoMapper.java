/*
 * A single shared, stateless Func1 that casts each item to UserInfo and returns
 * FollowFeedFragment.isUserSelected for it. Any other item type throws ClassCastException.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.model.entity.UserInfo;

import rx.functions.Func1;

final class UserInfoMapper implements Func1 {

    private static final UserInfoMapper INSTANCE = new UserInfoMapper();

    private UserInfoMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object param) {
        return FollowFeedFragment.isUserSelected((UserInfo) param);
    }
}
