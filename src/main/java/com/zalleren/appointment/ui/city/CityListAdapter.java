/*
 * Backs the city picker list. Row 0 is a grid of hot cities, and every later row is one city, with
 * a letter header wherever the first pinyin letter changes from the row above. The constructor
 * inserts a hot placeholder at index 0 of the given list and records the first index of each
 * letter run. getPositionForLetter returns that index so a letter index can scroll the list. Taps
 * go to OnCityClickListener: a hot city passes its name to onLetterClick, and a city row passes
 * the City to onCityClick.
 */
package com.zalleren.appointment.ui.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.PinyinUtils;
import com.zalleren.appointment.model.entity.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<City> cities;
    private final HashMap<String, Integer> letterPositions;// 字母与在cities集合中的位置的对应关系
    private final String[] letters;// 城市名首字母的集合
    private OnCityClickListener listener;

    public CityListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
        inflater = LayoutInflater.from(context);

        if (cities == null) {
            cities = new ArrayList<>();
        }

        // The entry is inserted into the caller's own list, so the caller sees it at index 0 and
        // every city shifts down by one.
        cities.add(0, new City("热门", "1"));// 添加特殊元素@"热门"

        int size = cities.size();
        letterPositions = new HashMap<>();
        letters = new String[size];

        // Expects cities sorted by pinyin so that each letter forms one run; otherwise a later run
        // overwrites the earlier index. For example, first letters A, B, B at indices 1 to 3 give
        // A→1 and B→2.
        for (int i = 0; i < size; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(cities.get(i).getPinyin());
            String previousLetter = i >= 1 ? PinyinUtils.getFirstLetter(cities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) { // 上一个和本个的首字母不一样，也就是前缀有变化
                letterPositions.put(currentLetter, i);
                letters[i] = currentLetter;
            }
        }
    }

    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        // -1 means no city starts with that letter.
        return position == null ? -1 : position;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to view type 0 (the hot grid) and every other position to 1, matching
        // the two types declared above.
        return position >= 1 ? 1 : position;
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
        CityViewHolder holder;
        int itemType = getItemViewType(position);

        switch (itemType) {
            // The hot grid row ignores convertView and gets a fresh HotCityAdapter on each bind.
            // Its click passes the city name, not a letter, to onLetterClick.
            case 0:
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                ExpandGridView gridView = (ExpandGridView) convertView.findViewById(R.id.gridview_hot_city);
                final HotCityAdapter adapter = new HotCityAdapter(context);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onLetterClick(adapter.getCityName(position));
                        }
                    }
                });

                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }

                if (position >= 1) { // 第一行字母不做处理
                    final City city = cities.get(position);
                    String cityName = city.getName();
                    holder.nameView.setText(cityName);
                    String currentLetter = PinyinUtils.getFirstLetter(city.getPinyin());
                    // For position 1 the previous entry is the hot placeholder, so the first real
                    // city shows its letter unless it matches the placeholder's first letter.
                    String previousLetter = position >= 1 ? PinyinUtils.getFirstLetter(cities.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(currentLetter, previousLetter)) { // 上一个和本个的首字母不一样，也就是前缀有变化
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(currentLetter);
                    } else {
                        holder.letterView.setVisibility(View.GONE);
                    }

                    // The listener is set on the name view, not the whole row. It is rebound on
                    // each bind, so a recycled row reports its current city.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCityClick(city);
                            }
                        }
                    });
                }
                break;
        }

        return convertView;
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLetterClick(String letter);
    }

    /**
     * Caches a row's two text views in its tag, so recycled rows skip findViewById.
     */
    public static class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }
}
