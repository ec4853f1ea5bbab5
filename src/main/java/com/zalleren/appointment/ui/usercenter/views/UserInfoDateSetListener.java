/*
 * Date-set callback for UserInfoActivity that turns the picked date into epoch milliseconds, then
 * shows it and saves it through the activity's presenter.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.Calendar;

/**
 * Shows the picked date in UserInfoActivity and saves it as the session user's birthday; the month
 * is zero-based, as DatePickerDialog reports it.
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
        Calendar picked = Calendar.getInstance();
        // Calendar.set(year, month, day) keeps the current time of day. Picking 1990, month 4, day
        // 12 yields 12 May 1990 at the current clock time.
        picked.set(i, i2, i3);
        long timeInMillis = picked.getTimeInMillis();
        activity.showBirthday(timeInMillis);
        UserInfo user = UserSession.getUser();
        // The birthday is written onto the object UserSession.getUser returns, and that same
        // object is then passed to saveUser.
        user.birthday = timeInMillis;
        activity.presenter.saveUser(user);
    }
}
