/*
 * Turns the scroll position into a ratio that fades the toolbar and its title in while fading the
 * tag title out.
 */
package com.belnonor.ciyuanbi.ui;

import com.zalleren.appointment.ui.widgets.ScrollableLayout2;

final class LabelScrollListener implements ScrollableLayout2.OnScrollListener {
  private final LabelActivity activity;

  private LabelScrollListener(LabelActivity activity) {
    this.activity = activity;
  }

  public static ScrollableLayout2.OnScrollListener create(LabelActivity activity) {
    return new LabelScrollListener(activity);
  }

  @Override
  public void onScroll(int i, int i1) {
    // Ratio of i to i1: with i 50 and i1 200, the toolbar and its title get alpha 0.25 and
    // tagTitle gets 0.75.
    float alpha = i * 1.0F / i1;
    activity.toolbarTitle.setAlpha(alpha);
    activity.tagTitle.setAlpha(1.0F - alpha);
    activity.toolbar.setAlpha(alpha);
  }
}
