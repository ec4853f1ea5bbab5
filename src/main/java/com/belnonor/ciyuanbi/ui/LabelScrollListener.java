package com.belnonor.ciyuanbi.ui;

import com.belnonor.ciyuanbi.ui.widgets.ScrollableLayout;

/**
 * Forwards both ScrollableLayout scroll values to LabelActivity unchanged and in the order
 * received.
 */
final class LabelScrollListener implements ScrollableLayout.OnScrollListener {
  private final LabelActivity activity;

  private LabelScrollListener(LabelActivity activity) {
    this.activity = activity;
  }

  public static ScrollableLayout.OnScrollListener create(LabelActivity activity) {
    return new LabelScrollListener(activity);
  }

  @Override
  public void onScroll(int i, int i1) {
    LabelActivity.access$6200(activity, i, i1);
  }
}
