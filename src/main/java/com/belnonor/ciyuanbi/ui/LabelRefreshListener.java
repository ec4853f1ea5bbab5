/*
 * Swipe-to-refresh handler that reloads the first page of the fragment at the activity's current
 * page by calling its loadData with refresh true.
 */
package com.belnonor.ciyuanbi.ui;

import android.support.v4.widget.SwipeRefreshLayout;

final class LabelRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  private final LabelActivity activity;

  private LabelRefreshListener(LabelActivity activity) {
    this.activity = activity;
  }

  public static SwipeRefreshLayout.OnRefreshListener create(LabelActivity activity) {
    return new LabelRefreshListener(activity);
  }

  @Override
  public void onRefresh() {
    activity.fragments[activity.currentPage].loadData(true);
  }
}
