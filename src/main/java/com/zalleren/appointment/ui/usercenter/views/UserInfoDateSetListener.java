package com.zalleren.appointment.ui.usercenter.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Passes the picked year, month and day to UserInfoActivity.onDateSelected as given; the month is
 * zero-based, as DatePickerDialog reports it.
 */
final class UserInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final UserInfoActivity activity;

    private UserInfoDateSetListener(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    public static DatePickerDialog.OnDateSetListener create(UserInfoActivity userInfoActivity) {
        return new UserInfoDateSetListener(userInfoActivity);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        UserInfoActivity.onDateSelected(activity, datePicker, i, i2, i3);
    }
}
