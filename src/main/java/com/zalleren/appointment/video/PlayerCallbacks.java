/*
 * Eleven abstract methods cover fullscreen, controls, network, attachment, visibility and release.
 * The five default methods are empty, so an implementer overrides only the hooks it needs.
 */
package com.zalleren.appointment.video;

/**
 * What the shared {@link VideoPlayerView} tells the holder that owns it. The click and completion
 * notices need no answer from a holder.
 */
public interface PlayerCallbacks {
    void showNetworkWarning();

    void enterFullscreen();

    void exitFullscreen();

    void showControls();

    void onNetworkChanged();

    void onAttached();

    void onDetached();

    void playIfAutoPlay();

    void notifyHidden();

    void notifyShown();

    void onRelease();

    default void onReplay() {
    }

    default void onPlayClicked() {
    }

    default void onPauseClick() {
    }

    default void onResumeClick() {
    }

    default void onCompleted() {
    }
}
