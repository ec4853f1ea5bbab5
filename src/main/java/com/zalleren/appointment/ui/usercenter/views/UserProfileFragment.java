/*
 * Shows the user's verification state and their count of orders in progress, and sends taps on the
 * profile menu to other screens. The user comes from the "user" argument set by newInstance, is
 * replaced by saved state when the fragment is re-created, and can be swapped later through
 * setUserInfo. onSaveInstanceState writes it back under the same key so onCreate can restore it.
 * updateVerifyState paints the two bound text views from that user, so it needs both the views and
 * userInfo in place. The account, invite, orders and verify entries send a guest to login instead.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.AppointOrderListActivity;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.homepage.UserInfoHost;
import com.zalleren.appointment.ui.widgets.ScrollableHost;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class UserProfileFragment extends AppFragment implements CompoundButton.OnCheckedChangeListener, UserInfoHost, ScrollableHost.PullRefreshListener {
    /**
     * The user whose state is painted. It is set in onCreate from saved state or arguments, and
     * setUserInfo replaces it.
     */
    private UserInfo userInfo;

    public static UserProfileFragment newInstance(UserInfo info) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle fragmentData = new Bundle();
        // The "user" key must match the key read in onCreate and written in onSaveInstanceState.
        fragmentData.putParcelable("user", info);
        fragment.setArguments(fragmentData);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read first, so when both exist the saved user wins, and the arguments
        // that newInstance always supplies only fill in when no user was saved.
        if (savedInstanceState != null) {
            userInfo = savedInstanceState.getParcelable("user");
        }

        Bundle args = getArguments();
        if (args != null && userInfo == null) {
            userInfo = args.getParcelable("user");
        }
    }

    @BindView(R.id.verify_state)
    TextView mTvVerifyState;
    @BindView(R.id.order_red_point)
    TextView mOrderRedPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paints once the view exists, using the userInfo that onCreate already filled in.
        updateVerifyState();
    }

    /**
     * Picks text, colour and icon from userInfo. A guest gets the user_unverify look and no badge.
     * Otherwise role_id -1 gives user_verifying, 0 or -2 gives user_unverify, and any other value,
     * for example 3, gives verified with the vip icon. The badge then shows during_orders, so 2
     * shows "2", and it hides at 0 or below.
     */
    private void updateVerifyState() {
        if (userInfo.isGuest()) {
            mTvVerifyState.setText(R.string.user_unverify);
            mTvVerifyState.setTextColor(getResources().getColor(R.color.unverify));
            mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_vip, 0, 0, 0);
            // Guests never see the order badge, whatever during_orders holds.
            mOrderRedPoint.setVisibility(View.GONE);
        } else {
            if (userInfo.role_id == -1) {
                mTvVerifyState.setText(R.string.user_verifying);
                mTvVerifyState.setTextColor(getResources().getColor(R.color.unverify));
                mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_vip, 0, 0, 0);
            } else if (userInfo.role_id == 0 || userInfo.role_id == -2) {
                mTvVerifyState.setText(R.string.user_unverify);
                mTvVerifyState.setTextColor(getResources().getColor(R.color.unverify));
                mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_vip, 0, 0, 0);
            } else {
                mTvVerifyState.setText(R.string.verified);
                mTvVerifyState.setTextColor(getResources().getColor(R.color.verified));
                mTvVerifyState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip, 0, 0, 0);
            }

            if (userInfo.during_orders > 0) {
                mOrderRedPoint.setVisibility(View.VISIBLE);
                mOrderRedPoint.setText(String.valueOf(userInfo.during_orders));
            } else {
                mOrderRedPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guest checks here read UserSession rather than the userInfo field. The recommend and
     * settings entries open for anyone.
     */
    @OnClick({R.id.verify, R.id.account, R.id.orders, R.id.invite, R.id.recommend, R.id.settings})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account:
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(getContext(), AccountActivity.class));
                }
                break;
            case R.id.invite:
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(getContext(), InviteActivity.class));
                }
                break;
            case R.id.orders:
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(getContext(), AppointOrderListActivity.class));
                }
                break;
            case R.id.recommend:
                // Opens an embedded web page with sharing turned on, with no guest check.
                startActivity(new Intent(getContext(), WebEmbedActivity2.class)
                        .putExtra("video_url", "http://www.promo.example/promotion/promotion_app.html?hide=true")
                        .putExtra("show_share", true)
                );
                break;
            case R.id.settings:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case R.id.verify:
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    // Started for a result under request code 111.
                    startActivityForResult(new Intent(getContext(), VerifyActivity2.class),
                            111);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // The user is stored first, so a later onViewCreated paints the new one. The repaint now
        // runs only while the fragment is added.
        this.userInfo = userInfo;

        if (isAdded()) {
            updateVerifyState();
        }
    }

    /**
     * 保存状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written for a null user, so a re-created fragment falls back to its arguments
        // in onCreate.
        if (userInfo != null) {
            outState.putParcelable("user", userInfo);
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout in) {

    }

    @Override
    public View getScrollableView() {
        // The whole root view is reported to the host as the scrollable view.
        return rootView;
    }
}
