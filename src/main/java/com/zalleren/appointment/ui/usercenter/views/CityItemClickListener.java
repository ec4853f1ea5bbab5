package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes every list item click, with its view, position and row id, to
 * SelectCityActivity.onCityItemClick for the bound activity.
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectCityActivity activity;

    private CityItemClickListener(SelectCityActivity selectCityActivity) {
        this.activity = selectCityActivity;
    }

    public static AdapterView.OnItemClickListener create(SelectCityActivity selectCityActivity) {
        return new CityItemClickListener(selectCityActivity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SelectCityActivity.onCityItemClick(activity, adapterView, view, i, j);
    }
}
