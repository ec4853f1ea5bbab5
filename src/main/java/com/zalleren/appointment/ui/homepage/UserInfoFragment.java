/*
 * Shows a user's profile details, namely the user number, age with birthday, city, signature,
 * industry and character labels, and hides each group whose data is missing. The UserInfo comes
 * from saved state or arguments in onCreate, or later from setUserInfo. bindViews renders it once
 * the view exists and its fields are bound. The fragment takes part in the user page's
 * pull-to-refresh contract but does nothing when a refresh happens.
 */
package com.zalleren.appointment.ui.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.caishi.astraealib.common.DateUtils;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.ScrollableHost;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Calendar;

public class UserInfoFragment extends AppFragment
		implements UserInfoHost, ScrollableHost.PullRefreshListener {
	/**
	 * The text views are filled in by bindViews, while the group and frame views below only have
	 * their visibility switched.
	 */
	@BindView(R.id.user_no)
	TextView mTvId;
	@BindView(R.id.birth)
	TextView mTvBirth;
	@BindView(R.id.city)
	TextView mTvCity;
	@BindView(R.id.industry)
	TextView mTvIndustry;
	@BindView(R.id.sign)
	TextView mTvSign;
	@BindView(R.id.character)
	TextView mTvCharacter;
	/**
	 * Containers shown or hidden as a whole, depending on whether their data is present.
	 */
	@BindView(R.id.frame_industry)
	View mIndustry;
	@BindView(R.id.frame_character)
	View mCharacter;
	@BindView(R.id.group_birth)
	View mBirth;
	@BindView(R.id.group_city)
	View mCity;
	@BindView(R.id.group_sign)
	View mSign;
	private UserInfo userInfo;
	private LayoutInflater inflater;

	public static UserInfoFragment newInstance(UserInfo userInfo) {
		UserInfoFragment fragment = new UserInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable("user", userInfo);
		fragment.setArguments(args);
		return fragment;
	}

	public UserInfoFragment() {
		super();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args;
		if (savedInstanceState != null) {
			userInfo = savedInstanceState.getParcelable("user");
		}
		// Arguments are read only on a fresh start, so a restored "user" is kept.
		if (savedInstanceState == null && (args = getArguments()) != null) {
			userInfo = args.getParcelable("user");
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bindViews runs here because the bound views exist only after view creation; userInfo
		// must already be non-null at this point.
		inflater = LayoutInflater.from(getContext());
		bindViews();
	}

	private void bindViews() {
		mTvId.setText(userInfo.user_no);
		// A birthday of zero or less hides the whole birth group.
		if (userInfo.birthday > 0) {
			mBirth.setVisibility(View.VISIBLE);
			// The current year must be read before setTimeInMillis reuses the same Calendar for
			// the birthday.
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			now.setTimeInMillis(userInfo.birthday);
			int birthYear = now.get(Calendar.YEAR);
			// Age is a plain difference of calendar years, so a birth year 30 below this year
			// gives 30, then a slash and the formatted birthday, whatever the month.
			mTvBirth.setText(nowYear - birthYear + "/" + DateUtils.format(userInfo.birthday));
		} else {
			mBirth.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(userInfo.area)) {
			mCity.setVisibility(View.GONE);
		} else {
			mCity.setVisibility(View.VISIBLE);
			mTvCity.setText(userInfo.area);
		}
		if (TextUtils.isEmpty(userInfo.remark)) {
			mSign.setVisibility(View.GONE);
		} else {
			mSign.setVisibility(View.VISIBLE);
			mTvSign.setText(userInfo.remark);
		}
		if (userInfo.labels != null) {
			// Only the first industry label is shown, even when several are present.
			if (userInfo.labels.industry != null && userInfo.labels.industry.size() > 0) {
				mIndustry.setVisibility(View.VISIBLE);
				mTvIndustry.setText(userInfo.labels.industry.get(0));
			} else {
				mIndustry.setVisibility(View.GONE);
			}
			if (userInfo.labels.character != null &&  userInfo.labels.character.size() > 0) {
				mCharacter.setVisibility(View.VISIBLE);
				StringBuilder builder = new StringBuilder();
				// Labels are joined by slashes with none trailing, so a, b and c give a/b/c.
				for (int i = 0;i < userInfo.labels.character.size();i++) {
					builder.append(userInfo.labels.character.get(i));
					if (i != userInfo.labels.character.size() - 1) {
						builder.append("/");
					}
				}
				mTvCharacter.setText(builder.toString());
			} else {
				mCharacter.setVisibility(View.GONE);
			}
		} else {
			// With no labels object at all, both label frames are hidden.
			mCharacter.setVisibility(View.GONE);
			mIndustry.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// Without a created view, only the field is stored, and onViewCreated renders it
		// later.
		if (isAdded() && getView() != null) {
			bindViews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (userInfo != null) {
			outState.putParcelable("user", userInfo);
		}
	}

	@Override
	public void onRefresh(PtrFrameLayout frame) {

	}

	@Override
	public View getScrollableView() {
		// Hands the base class's rootView to the host layout as the view whose scrolling it
		// tracks.
		return rootView;
	}
}
