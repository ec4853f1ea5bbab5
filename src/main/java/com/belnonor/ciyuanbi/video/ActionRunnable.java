/*
 * Adapts a VideoPlayerHost to Runnable, so that each run of the object calls the host's
 * performAction once.
 */
package com.belnonor.ciyuanbi.video;

final class ActionRunnable implements Runnable {
	private final VideoPlayerHost target;

	private ActionRunnable(VideoPlayerHost target) {
		super();
		this.target = target;
	}

	public static Runnable create(VideoPlayerHost target) {
		return new ActionRunnable(target);
	}

	@Override
	public void run() {
		this.target.performAction();
	}
}
