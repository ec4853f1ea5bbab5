/*
 * Reads the feed list from the intent and leaves at once when it is missing or empty. Otherwise it
 * fills a ViewPager with one fragment per feed and opens it at the tapped entry. Fragments report
 * back through onAction, and only FINISH closes the activity.
 */
package com.belnonor.ciyuanbi.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.zalleren.appointment.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Pages through the wallpapers of a list, one VideoInfoFragment each. Extras: "video" (the list of
 * FeedInfo), "index" (the one tapped), "page" (the list's name) and, for a user's papers, "userId".
 */
public class VideoInfoActivity extends BaseActivity implements VideoInfoFragment.OnViewEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<FeedInfo> feeds = getIntent().getParcelableArrayListExtra("video");
        // Finishing before setContentView means no layout is built for an empty list.
        if (feeds == null || feeds.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_info);
        // Clamps the index into the list: 7 with 3 feeds gives 2, and -1 gives 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), feeds.size() - 1));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The state adapter builds each page on demand; for pages away from the current one it
        // drops the fragments and keeps only their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The swipe guide is offered on the first page shown when there is another page.
                return VideoInfoFragment.newInstance(feeds.get(position), feeds.size() > 1 && position == index);
            }

            @Override
            public int getCount() {
                return feeds.size();
            }
        });
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onAction(VideoInfoFragment.ActionType action) {
        if (action == VideoInfoFragment.ActionType.FINISH) {
            finish();
        }
    }
}
