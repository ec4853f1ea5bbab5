package com.belnonor.ciyuanbi.video;

import android.support.v4.app.Fragment;

public class VideoPlayerHelper {
	public VideoPlayerHelper() {
		super();
	}

	/**
	 * Releases the current player if it belongs to the given fragment and no attached reference is held.
	 */
	public static void release(Fragment fragment) {
		// Only the player owned by this fragment is considered; players owned by other fragments
		// are left alone.
		if (PlayerManager.currentPlayer != null && PlayerManager.currentPlayer.owner != null && ((PlayerManager) PlayerManager.currentPlayer.owner).fragment == fragment) {
			if (PlayerManager.attachedRef == null || PlayerManager.attachedRef.get() == null) {
				PlayerManager.currentPlayer.release();
			}
		}
	}

	/**
	 * Reports false when there is no current player.
	 */
	public static boolean isPlaying() {
		boolean playing = PlayerManager.currentPlayer == null || (!PlayerManager.currentPlayer.isPlaying()) ? false : true;
		return playing;
	}
}
