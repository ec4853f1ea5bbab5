/*
 * Static helpers that act on the shared player only when its owning holder belongs to the given
 * fragment. stopForFragment pauses the player when no current holder is live, and pauseForFragment
 * releases it.
 */
package com.zalleren.appointment.video;

import android.support.v4.app.Fragment;

public class VideoPlaybackUtils {

    public static void stopForFragment(Fragment fragment) {
        if (BaseVideoHolder.playerController == null || BaseVideoHolder.playerController.callback == null || ((BaseVideoHolder) BaseVideoHolder.playerController.callback).fragment != fragment)
            return;
        //If there is no current holder, pause playback.
        if (BaseVideoHolder.currentHolder == null || BaseVideoHolder.currentHolder.get() == null)
            BaseVideoHolder.playerController.pauseIfPlaying();
    }

    public static void pauseForFragment(Fragment fragment) {
        if (BaseVideoHolder.playerController == null || BaseVideoHolder.playerController.callback == null || ((BaseVideoHolder) BaseVideoHolder.playerController.callback).fragment != fragment)
            return;
        BaseVideoHolder.playerController.release();
    }

    public static boolean isPlayerActive() {
        // Returns the result of the player's exitFullScreen call, and false when no player exists
        // yet.
        return BaseVideoHolder.playerController != null && BaseVideoHolder.playerController.exitFullScreen();
    }

}
