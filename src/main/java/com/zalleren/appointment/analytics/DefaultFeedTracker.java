/*
 * Implements FeedTracker for the personal page. Each logging method sends one fixed EventParam
 * constant through EventLogger.logNumericEvent; nothing is returned or checked.
 */
package com.zalleren.appointment.analytics;

import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.EventParam;

/**
 * Logs the personal page's (USER_*) event codes; the actions that page has no code for are not logged.
 */
public class DefaultFeedTracker implements FeedTracker {
    /**
     * No event is sent for pull-to-refresh, nor for a user click below; callers may still call
     * both.
     */
    @Override
    public void trackPullRefresh() {
    }

    @Override
    public void trackLoadMore() {
        EventLogger.logNumericEvent(EventParam.USER_UP);
    }

    @Override
    public void trackClickUser() {
    }

    @Override
    public void trackOpenMoment() {
        EventLogger.logNumericEvent(EventParam.USER_CLICK_NORMAL_PIC);
    }

    @Override
    public void trackOpenPaidMoment() {
        // Opening an already paid moment and tapping to pay send different codes, PACKET_PAYED_PIC
        // and PACKET_PIC.
        EventLogger.logNumericEvent(EventParam.USER_CLICK_PACKET_PAYED_PIC);
    }

    @Override
    public void trackPayClick() {
        EventLogger.logNumericEvent(EventParam.USER_CLICK_PACKET_PIC);
    }

    @Override
    public void trackAudioPlay() {
        EventLogger.logNumericEvent(EventParam.USER_PLAY_AUDIO);
    }

    @Override
    public void trackAudioPause() {
        EventLogger.logNumericEvent(EventParam.USER_STOP_AUDIO);
    }

    @Override
    public void trackLikeClick() {
        EventLogger.logNumericEvent(EventParam.USER_LIKE);
    }
}
