package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.ui.city.SideLetterBar;

/**
 * Any letter change on the bar scrolls the bound activity's city list to that letter's first
 * city.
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
        activity.mListView.setSelection(activity.cityAdapter.getPositionForLetter(str));
    }
}
