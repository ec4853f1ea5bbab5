/*
 * Hosts two fragments in one container, switched by two tabs, so that one fragment is shown and
 * its tab is styled as selected. onCreate binds the views before initFragments, which reads mTabs.
 * initFragments reuses any fragment the fragment manager already holds under a tab tag, or creates
 * one, and commits a single transaction that hides every fragment except the current index. Both
 * tabs share one click listener, which finds the fragment through the tab's integer tag.
 * currentIndex is the shared state that links the fragment array to the tab list.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import java.util.List;

public class AppointOrderListActivity extends BaseTitleActivity {
    private FragmentManager fragmentManager;
    /**
     * Indexed in parallel with tabTags and mTabs, and filled by initFragments before any tab can
     * be clicked.
     */
    private AppFragment[] fragments;
    @BindViews({R.id.sent, R.id.received})
    List<TextView> mTabs;
    /**
     * Index of the shown fragment; it starts at 0, so the first tab is selected when the activity
     * is created.
     */
    private int currentIndex;
    /**
     * Fragment manager tags; looking fragments up by these tags lets the activity reuse fragments
     * that survived a recreation instead of adding a second copy.
     */
    private static final String[] tabTags = {"fr:sent", "fr:received"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_order);
        ButterKnife.bind(this);
        applyToolbarBackground();
        initFragments();
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        fragments = new AppFragment[tabTags.length];
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabTags.length; i++) {
            // Returns a fragment that was already added under this tag, or null on a fresh start.
            fragments[i] = (AppFragment) fragmentManager.findFragmentByTag(tabTags[i]);
            if (fragments[i] == null) {
                // Index 0 gets page id 80000020 and index 1 gets 80000021.
                fragments[i] = AppointOrderCgFragment.newInstance(i == 0 ? 80000020 : 80000021);
                transaction.add(R.id.container, fragments[i], tabTags[i]);
            }//endif
            TextView tab = mTabs.get(i);
                tab.setOnClickListener(tabClickListener);
                // The tag holds the index, so the shared listener can map a clicked view back to
                // its fragment and tab.
                tab.setTag(i);
            if (i != currentIndex) {
                transaction.hide(fragments[i]);
                tab.setTextColor(Color.parseColor("#666666"));
            } else {
                tab.setSelected(true);
                tab.setTextColor(getResources().getColor(R.color.title_text));
                tab.setTypeface(Typeface.DEFAULT_BOLD);
                transaction.show(fragments[i]);
            }
        }//end for
        // One commit applies every add, hide and show together, so no two fragments appear at
        // once.
        transaction.commit();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on the Integer that initFragments stored as the tag.
            int index = (int) v.getTag();
            AppFragment fg = fragments[index];
            if (index != currentIndex) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragments[currentIndex]);
                transaction.show(fragments[index]);
                transaction.commit();
                mTabs.get(currentIndex).setSelected(false);
                mTabs.get(currentIndex).setTypeface(Typeface.DEFAULT);
                mTabs.get(currentIndex).setTextColor(Color.parseColor("#666666"));
                mTabs.get(index).setSelected(true);
                mTabs.get(index).setTypeface(Typeface.DEFAULT_BOLD);
                mTabs.get(index).setTextColor(getResources().getColor(R.color.title_text));
                // The visible hint moves to the new fragment, so each fragment's hint matches
                // whether it is shown.
                fragments[currentIndex].setUserVisibleHint(false);
                fg.setUserVisibleHint(true);
                currentIndex = index;
            } else {
                // A click on the tab that is already selected changes nothing on screen and asks
                // the shown fragment to run initViews again.
                fg.initViews();
            }
        }
    };
}
