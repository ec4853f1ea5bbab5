/*
 * Callers hold a FeedTracker and call one method per action. RecommendFeedTracker and
 * DefaultFeedTracker decide which event code, if any, is sent.
 */
package com.zalleren.appointment.analytics;

/**
 * The user actions a moment feed reports to the event log.
 */
public interface FeedTracker {
    void trackPullRefresh();

    void trackLoadMore();

    void trackClickUser();

    void trackOpenMoment();

    void trackOpenPaidMoment();

    void trackPayClick();

    void trackAudioPlay();

    void trackAudioPause();

    void trackLikeClick();
}
