package com.zalleren.appointment.ui.base;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.zalleren.appointment.R;

public class BaseTitleActivity_ViewBinding implements Unbinder {
  private BaseTitleActivity target;
  private View backView;

  /**
   * Binds against the window's decor view, so the back button is found anywhere in the activity's
   * content.
   */
  @UiThread
  public BaseTitleActivity_ViewBinding(BaseTitleActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View view) {
    this.target = target;
    // R.id.toolbar_iv_back must exist; its click calls onClickBack, which finishes the activity.
    View backButton = butterknife.a.c_2.a(view, R.id.toolbar_iv_back, "method 'onClickBack'");
    this.backView = backButton;

    backButton.setOnClickListener(new butterknife.a.a_2() {
      public void a(View v) {
        target.onClickBack();
      }
    });
  }
}
