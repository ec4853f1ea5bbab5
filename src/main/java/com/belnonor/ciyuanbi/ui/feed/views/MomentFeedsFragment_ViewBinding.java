/*
 * After the base feed binding runs, sets MomentFeedsFragment's vertical and horizontal spacing as
 * pixel sizes read from dimension resources.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseFeedFragment_ViewBinding;

public class MomentFeedsFragment_ViewBinding extends BaseFeedFragment_ViewBinding {
  @UiThread
  public MomentFeedsFragment_ViewBinding(MomentFeedsFragment target, View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds to whole pixels.
    target.mVSpace = res.getDimensionPixelSize(R.dimen.y50);
    target.mHSpace = res.getDimensionPixelSize(R.dimen.x80);
  }
}
