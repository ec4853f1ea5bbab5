/*
 * Adapter from the picker library's time-select callback to AppointActivity.handleDateSelected for
 * the held activity.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

final class AppointDateListener implements com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener {
  private final AppointActivity activity;

  /**
   * Calendar supplied at creation and passed unchanged to the handler with every selection,
   * alongside the picked date and the view.
   */
  private final Calendar calendar;

  private AppointDateListener(AppointActivity activity, Calendar calendar) {
    this.activity = activity;
    this.calendar = calendar;
  }

  public static com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener create(AppointActivity activity,
      Calendar calendar) {
    return new AppointDateListener(activity, calendar);
  }

  @Override
  public void onTimeSelect(Date date, View view) {
    AppointActivity.handleDateSelected(activity, calendar, date, view);
  }
}
