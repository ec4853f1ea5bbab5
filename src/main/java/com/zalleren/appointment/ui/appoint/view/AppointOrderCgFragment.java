/*
 * Shows appointment orders in four swipeable tabs: in progress, completed, cancelled and refund.
 * Each tab is an AppointOrderListFragment built from a LabeledCode that carries the page id, the
 * tab label and a comma-separated list of order status codes. onCreate reads the page id, and
 * onViewCreated then builds the adapter and connects the ViewPager to the PagerTabs strip. Page
 * changes are tracked only to keep currentPage, which the tab click listener reads.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zalleren.appointment.R;
import com.zalleren.appointment.config.LabeledCode;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.tabs.PagerTabs;

/**
 * 预约订单
 */

public class AppointOrderCgFragment extends AppFragment implements ViewPager.OnPageChangeListener {
	private int pageId;
	@BindView(R.id.order_tabs) PagerTabs mTabs;
	@BindView(R.id.order_viewpager) ViewPager mViewPager;

	/**
	 * The page id goes into the arguments bundle rather than a field, so onCreate can read it
	 * again when the system recreates the fragment.
	 */
	public static AppointOrderCgFragment newInstance(int pageId) {
		Bundle args = new Bundle();
		args.putInt("page_id", pageId);
		AppointOrderCgFragment fragment = new AppointOrderCgFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override protected int getLayoutId() {
		return R.layout.fr_order_cg;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageId = getArguments().getInt("page_id");
	}

	/**
	 * Kept as a field so the tab click listener can reach the cached page fragments.
	 */
	TabsAdapter pagerAdapter;

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Status lists per tab: in progress 0,3; completed 6,7; cancelled 1,2,4; refund 5,8. All
		// four tabs share the same pageId.
		pagerAdapter = new TabsAdapter(getChildFragmentManager(), new LabeledCode[]{
				new LabeledCode(pageId, "进行中", "0,3"),
				new LabeledCode(pageId, "已完成", "6,7"),
				new LabeledCode(pageId, "已取消", "1,2,4"),
				new LabeledCode(pageId, "退款", "5,8")
		});

		// A limit of 3 with four pages keeps every visited page alive from any position, so no
		// tab's list is torn down on swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mTabs.setViewPager(mViewPager);
		mTabs.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mTabs.setOnPageChangeListener(this);
		// tapping the tab that is already selected calls initViews() on its page again
		mTabs.setOnTabClickListener(position -> {
			if (position == currentPage) {
				pagerAdapter.getFragment(currentPage).initViews();
			}
		});

		// On first creation currentPage is still 0, so the first tab opens; if only the view is
		// rebuilt, the last selected tab is restored.
		mTabs.setCurrentItem(currentPage);
	}

	@Override public void initViews() {

	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Index of the selected tab, changed only by onPageSelected.
	 */
	int currentPage;

	@Override public void onPageSelected(int position) {
		currentPage = position;
	}

	@Override public void onPageScrollStateChanged(int state) {

	}

	private class TabsAdapter extends FragmentPagerAdapter {

		private final LabeledCode[] labeledCodes;
		private final AppFragment[] fragments;

		public TabsAdapter(FragmentManager fm, @NonNull LabeledCode[] labeledCodes) {
			super(fm);
			this.labeledCodes = labeledCodes;
			fragments = new AppFragment[labeledCodes.length];

		}

		@Override public Fragment getItem(int position) {
			return getFragment(position);
		}

		/**
		 * super.instantiateItem can return a fragment the FragmentManager already holds instead of
		 * calling getItem; storing it keeps fragments[] pointing at the instance actually shown.
		 */
		@Override public Object instantiateItem(ViewGroup container, int position) {
			AppFragment fragment = (AppFragment) super.instantiateItem(container, position);
			fragments[position] = fragment;
			return fragment;
		}

		/**
		 * Creates the list fragment on first request and caches it, so later calls get the same
		 * instance.
		 */
		public AppFragment getFragment(int position) {
			if (fragments[position] == null) {
				fragments[position] = AppointOrderListFragment.newInstance(labeledCodes[position]);
			}
			return fragments[position];
		}

		/**
		 * The count follows the fragments array, which is sized from labeledCodes, giving four
		 * tabs here.
		 */
		@Override public int getCount() {
			return fragments.length;
		}

		/**
		 * FragmentPagerAdapter builds each page fragment's tag from this id, so returning the
		 * position lets pages be found again.
		 */
		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * A null LabeledCode entry gives an empty title.
		 */
		@Override public CharSequence getPageTitle(int position) {
			return labeledCodes[position] == null ? "" : labeledCodes[position].label;
		}
	}
}
