/*
 * Supplies a fixed list of nine hot city names to the grid in CityListAdapter's first row. Grid
 * positions follow the insertion order in the constructor. getCityName is how that grid's click
 * handler turns a tapped position into the name it reports.
 */
package com.zalleren.appointment.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleren.appointment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class HotCityAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> cityNames; // 热门城市

    public HotCityAdapter(Context context) {
        this.context = context;
        cityNames = new ArrayList<>();
        // The order here decides grid positions; getCityName(0) returns the first name added.
        cityNames.add("北京");
        cityNames.add("上海");
        cityNames.add("广州");
        cityNames.add("深圳");
        cityNames.add("杭州");
        cityNames.add("南京");
        cityNames.add("天津");
        cityNames.add("武汉");
        cityNames.add("重庆");
    }

    @Override
    public int getCount() {
        return cityNames == null ? 0 : cityNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityName(position);
    }

    public String getCityName(int position) {
        return cityNames == null ? null : cityNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder;
        // Recycled cells are reused through the tag-held holder, so inflation and view lookup
        // happen once per cell view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city_gridview, parent, false);
            holder = new HotCityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(holder);
        } else {
            holder = (HotCityViewHolder) convertView.getTag();
        }

        holder.nameView.setText(cityNames.get(position));
        return convertView;
    }

    public static class HotCityViewHolder {
        TextView nameView;
    }
}
