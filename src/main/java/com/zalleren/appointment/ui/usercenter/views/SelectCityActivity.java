/*
 * Lets the user pick a city and returns it to the caller under the "city" extra. initData loads
 * the cities through CityDataManager and builds both adapters, and initViews then attaches them,
 * so that order is required. The side letter bar scrolls the full list, and typing in the search
 * box shows a results list over it, or an empty view when nothing matches. A chosen city is
 * returned as province-name and a letter tapped in the list as the letter itself, while the
 * toolbar's more text acts as a cancel button.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.City;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.city.CityDataManager;
import com.zalleren.appointment.ui.city.CityListAdapter;
import com.zalleren.appointment.ui.city.SearchResultAdapter;
import com.zalleren.appointment.ui.city.SideLetterBar;

import java.util.List;

/**
 * 选择城市界面
 */
public class SelectCityActivity extends BaseTitleActivity implements View.OnClickListener {

    @BindView(R.id.et_search)
    EditText mSearchBox;

    @BindView(R.id.iv_search_clear)
    ImageView mClearBtn;

    @BindView(R.id.listview_all_city)
    ListView mListView;

    @BindView(R.id.side_letter_bar)
    SideLetterBar mLetterBar;

    @BindView(R.id.listview_search_result)
    ListView mResultListView;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView; //空视图

    @BindView(R.id.tv_letter_overlay)
    TextView mOverlay;

    private List<City> cities;

    private CityDataManager cityDataManager;
    CityListAdapter cityAdapter;
    SearchResultAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        setToolbarTitle("选择城市");
        applyToolbarBackground();
        setToolbarMoreText("取消");
        initData();
        initViews();
    }


    private void initViews() {
        mListView.setAdapter(cityAdapter);
        mLetterBar.setOverlay(mOverlay);
        mLetterBar.setOnLetterChangeListener(letter -> {
            // Jumps the full list to the first entry for the touched letter.
            int position = cityAdapter.getPositionForLetter(letter);
            mListView.setSelection(position);
        });
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    mClearBtn.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    List<City> result = cityDataManager.search(keyword);
                    if (result == null || result.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        searchAdapter.setCities(result);
                    }
                }
            }
        });

        mResultListView.setAdapter(searchAdapter);
        // Positions in the results list map to the search adapter's current cities.
        mResultListView.setOnItemClickListener((parent, view, position, id) -> finishWithCity(searchAdapter.getCity(position)));
        mClearBtn.setOnClickListener(this);
    }

    private void initData() {
        cityDataManager = new CityDataManager(this);
        cityDataManager.load();
        cities = cityDataManager.getCities();
        cityAdapter = new CityListAdapter(this, cities);
        cityAdapter.setListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(City city) {
                finishWithCity(city);
            }

            @Override
            public void onLetterClick(String letter) {
                // The letter text is returned in place of a city name.
                finishWithText(letter);
            }
        });
        searchAdapter = new SearchResultAdapter(this, null);
    }

    void finishWithCity(City city) {
        Intent data = new Intent();
        // Example: province Guangdong and name Shenzhen give Guangdong-Shenzhen.
        data.putExtra("city", city.province + "-" + city.name);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithText(String text) {
        Intent data = new Intent();
        data.putExtra("city", text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Resets the search state so that the full city list is visible again.
                mSearchBox.setText("");
                mClearBtn.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.toolbar_tv_more)
    public void onClickCancel() {
        // Finishes without setting a result, so the caller receives the default cancelled result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that the search box may have opened, using the box's window
        // token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);
    }
}
