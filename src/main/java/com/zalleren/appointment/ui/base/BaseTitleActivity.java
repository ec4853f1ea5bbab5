/*
 * Activity base for screens with the common toolbar: the back icon finishes the activity, and
 * helpers set the title, toolbar visibility and the "more" item's visibility and text. Each helper
 * looks up its view on every call and does nothing when the layout lacks it.
 */
package com.zalleren.appointment.ui.base;

import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.zalleren.appointment.R;

public class BaseTitleActivity extends BaseActivity {

  @OnClick(R.id.toolbar_iv_back)
  public void onClickBack() {
    finish();
  }

  protected void setToolbarTitle(String text) {
    TextView view = (TextView) findViewById(R.id.toolbar_tv_title);
    if (view != null) {
      view.setText(text);
    }
  }

  protected void setToolbarVisible(boolean visible) {
    View view = findViewById(R.id.common_toolbar);
    if (view != null) {
      // GONE rather than INVISIBLE, so the hidden view frees its space.
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  protected void setToolbarMoreVisible(boolean visible) {
    View view = findViewById(R.id.toolbar_tv_more);
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  protected void setToolbarMoreText(String text) {
    TextView view = (TextView) findViewById(R.id.toolbar_tv_more);
    if (view != null) {
      view.setText(text);
    }
  }
}
