/*
 * Shows city search results as a list of names. setCities swaps in new results and refreshes the
 * list, and getCity maps a tapped position back to its City.
 */
package com.zalleren.appointment.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.City;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private List<City> cities;

    public SearchResultAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Once a non-null list is held, new results are copied into that same list object, so the list
     * given to the constructor is cleared and refilled. A null argument works only while no list
     * is held, because addAll rejects null.
     */
    public void setCities(List<City> cities) {
        if (this.cities == null) {
            this.cities = cities;
        } else {
            this.cities.clear();
            this.cities.addAll(cities);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public City getCity(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview,
                    parent, false);
            holder = new SearchViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        // Each row shows only the city name, looked up by position in the current list.
        holder.nameView.setText(cities.get(position).getName());

        return convertView;
    }

    public static class SearchViewHolder {
        TextView nameView;
    }
}
