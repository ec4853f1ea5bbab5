/*
 * Shows one appointment type read from the "appoint" Parcelable extra: the toolbar takes its name,
 * and R.id.container gets an AppointShowFragment built from its id and name.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

public class AppointShowActivity2 extends BaseTitleActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_appoint_show);
    ButterKnife.bind(this);
    applyToolbarBackground();
    setToolbarMoreVisible(false);

    Intent intent = getIntent();
    AppointType appoint = intent.getParcelableExtra("appoint");

    // With no extra, the activity finishes without setting a title or adding the fragment, so
    // nothing below reads a null appoint.
    if (appoint == null) {
      finish();
    } else {
      setToolbarTitle(appoint.name);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, AppointShowFragment.newInstance(appoint.id, appoint.name))
          .commit();
    }
  }
}
