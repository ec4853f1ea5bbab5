package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.ui.city.SideLetterBar;

/**
 * Any letter change on the bar hands that letter string, unchanged, to
 * SelectCityActivity.finishWithText for the bound activity.
 */
final class CitySelectedCallback implements SideLetterBar.OnLetterChangeListener {
    private final SelectCityActivity activity;

    private CitySelectedCallback(SelectCityActivity selectCityActivity) {
        this.activity = selectCityActivity;
    }

    public static SideLetterBar.OnLetterChangeListener create(SelectCityActivity selectCityActivity) {
        return new CitySelectedCallback(selectCityActivity);
    }

    @Override
    public void onLetterChanged(String str) {
        SelectCityActivity.finishWithText(activity, str);
    }
}
