/*
 * Forwards a tap on the like button to the fragment's toggleLike, which flips the like state,
 * refreshes the icon and sends the like request.
 */
package com.belnonor.ciyuanbi.video;

import android.view.View;

final class LikeClickListener implements View.OnClickListener {
	private final VideoInfoFragment fragment;

	private LikeClickListener(VideoInfoFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public static View.OnClickListener create(VideoInfoFragment fragment) {
		return new LikeClickListener(fragment);
	}

	@Override
	public void onClick(View view) {
		this.fragment.toggleLike();
	}
}
