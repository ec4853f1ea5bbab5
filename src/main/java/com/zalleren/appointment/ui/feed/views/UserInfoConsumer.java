package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.model.entity.UserInfo;

import rx.functions.Action1;

/**
 * Passes each emitted item to FollowFeedFragment.followUser. Items must be UserInfo or the cast
 * throws.
 */
final class UserInfoConsumer implements Action1 {

    private final FollowFeedFragment owner;

    private UserInfoConsumer(FollowFeedFragment owner) {
        this.owner = owner;
    }

    public static Action1 create(FollowFeedFragment owner) {
        return new UserInfoConsumer(owner);
    }

    @Override
    public void call(Object feed) {
        FollowFeedFragment.followUser(owner, (UserInfo) feed);
    }
}
