/*
 * Hot-page FeedTracker in which each of the nine actions sends its own MAIN_ EventParam through
 * EventLogger.logNumericEvent. Unlike DefaultFeedTracker, no action is silent.
 */
package com.zalleren.appointment.analytics;

import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.EventParam;

/**
 * Logs the hot page's (MAIN_*) event codes.
 */
public class RecommendFeedTracker implements FeedTracker {
    @Override
    public void trackPullRefresh() {
        // Pull-to-refresh sends MAIN_DOWN and load-more sends MAIN_UP.
        EventLogger.logNumericEvent(EventParam.MAIN_DOWN);
    }

    @Override
    public void trackLoadMore() {
        EventLogger.logNumericEvent(EventParam.MAIN_UP);
    }

    @Override
    public void trackClickUser() {
        // Like pull-to-refresh, a user tap has no code on the personal page; here it sends
        // MAIN_GO_PERSONAL.
        EventLogger.logNumericEvent(EventParam.MAIN_GO_PERSONAL);
    }

    @Override
    public void trackOpenMoment() {
        EventLogger.logNumericEvent(EventParam.MAIN_CLICK_NORMAL_PIC);
    }

    @Override
    public void trackOpenPaidMoment() {
        EventLogger.logNumericEvent(EventParam.MAIN_CLICK_PACKET_PAYED_PIC);
    }

    @Override
    public void trackPayClick() {
        EventLogger.logNumericEvent(EventParam.MAIN_CLICK_PACKET_PIC);
    }

    @Override
    public void trackAudioPlay() {
        EventLogger.logNumericEvent(EventParam.MAIN_PLAY_AUDIO);
    }

    @Override
    public void trackAudioPause() {
        EventLogger.logNumericEvent(EventParam.MAIN_STOP_AUDIO);
    }

    @Override
    public void trackLikeClick() {
        EventLogger.logNumericEvent(EventParam.MAIN_LIKE);
    }
}
