/*
 * Item listener holding one SelectCityActivity. Only the clicked position reaches the activity.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Finishes the bound SelectCityActivity with the search result at the clicked position.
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
        // The raw position i goes straight to searchAdapter.getCity with no header offset. The
        // adapter view, row view and row id are ignored.
        activity.finishWithCity(activity.searchAdapter.getCity(i));
    }
}
