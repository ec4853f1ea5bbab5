/*
 * Releases the two Releasable members in order, first then second, then clears the shared static
 * instance; releaseInstance does nothing when no instance is set.
 */
package com.zalleren.appointment.model.repository;

public class CompositeReleaser implements Releasable {

	private static CompositeReleaser instance;

	private Releasable first;
	private Releasable second;

	public static void releaseInstance() {
		if (instance != null) {
			instance.release();
		}
	}

	@Override
	public void release() {
		first.release();
		second.release();
		instance = null;
	}
}
