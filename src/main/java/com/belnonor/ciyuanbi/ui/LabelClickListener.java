/*
 * Click listener that finishes the given LabelActivity, closing the label screen from whichever
 * view it is set on.
 */
package com.belnonor.ciyuanbi.ui;

import android.view.View;

final class LabelClickListener implements View.OnClickListener {
  private final LabelActivity activity;

  private LabelClickListener(LabelActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LabelActivity activity) {
    return new LabelClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
