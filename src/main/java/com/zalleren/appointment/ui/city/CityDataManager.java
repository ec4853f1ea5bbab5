/*
 * Loads the bundled city list once into memory through load(), then answers getCities and search
 * from that list. Until load runs, both return empty results. search keeps the pinyin order set by
 * load because it walks the sorted list.
 */
package com.zalleren.appointment.ui.city;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalleren.appointment.model.entity.City;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The city list shipped in assets/cities.json (name, province, pinyin), sorted by pinyin, and a
 * search over it by name or pinyin prefix.
 */
public class CityDataManager {
    private static final String ASSET = "cities.json";
    private final Context context;
    private final List<City> cities = new ArrayList<>();

    public CityDataManager(Context context) {
        // The application context is held so the manager can outlive the screen that created it.
        this.context = context.getApplicationContext();
    }

    public void load() {
        // Clearing first lets load be called again without duplicating cities.
        cities.clear();
        try (InputStream in = context.getAssets().open(ASSET)) {
            List<City> list = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<City>>() {}.getType());
            if (list != null) {
                cities.addAll(list);
            }
        } catch (Exception e) {
            // A missing or malformed asset is only logged, leaving the list empty, so callers see
            // an empty city list rather than an error.
            e.printStackTrace();
        }
        // String.compareTo orders by UTF-16 character values, so the order is case-sensitive.
        Collections.sort(cities, (a, b) -> a.getPinyin().compareTo(b.getPinyin()));
    }

    /**
     * A new list each call, so callers may add to it.
     */
    public List<City> getCities() {
        return new ArrayList<>(cities);
    }

    /**
     * Cities whose name contains the keyword or whose pinyin starts with it, ignoring case and
     * spaces.
     */
    public List<City> search(String keyword) {
        List<City> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Spaces are removed anywhere and the key is lower-cased, e.g. " Bei Jing " becomes
        // "beijing".
        String key = keyword.trim().replace(" ", "").toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return result;
        }
        for (City city : cities) {
            // The name matches anywhere within it, but the pinyin only as a prefix: "jing" finds a
            // name containing it, yet not pinyin "beijing".
            if (city.getName().contains(key) || city.getPinyin().startsWith(key)) {
                result.add(city);
            }
        }
        return result;
    }
}
