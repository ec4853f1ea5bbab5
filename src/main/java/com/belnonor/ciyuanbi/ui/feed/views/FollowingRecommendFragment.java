/*
 * Shows a pull-to-refresh list of recommended users. Each row can be followed, and tapping a row
 * opens that user's feed page. A refresh starts once the view is created and again from initViews,
 * and each refresh replaces the whole list with eight recommendations; there is no paging. Slot 0
 * of the subscription array holds list loads and slot 1 holds follow requests, so a new request of
 * either kind cancels the pending one. Page-view logging combines the resume state and the
 * user-visible hint.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindDimen;
import butterknife.BindView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.feed.adapter.FollowingAdapter;
import com.belnonor.ciyuanbi.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;
import com.zalleren.appointment.controller.RxUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Subscription;

public class FollowingRecommendFragment extends AppFragment {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;

    private FollowingAdapter mAdapter;

    private Subscription mSubscriptions[] = new Subscription[2];

    @BindDimen(R.dimen.x20)
    int mSpace;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wp_feed;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is both drawn and registered as a UI handler, so it reacts to pull progress.
        PtrHeaderView header = PtrHeaderView.create(getContext(), mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Every pull reloads the full recommendation list.
                loadRecommend();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new FollowingAdapter(null);
        // Load-more is off because each load replaces the list with a single page.
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int adapterPos) {
                // adapterPos is used as a data index here; the redraw below adds the header count
                // back.
                UserInfo data = (UserInfo) mAdapter.getItem(adapterPos);
                switch (view.getId()) {
                    case R.id.linear_follow:
                        if (UserSession.isGuest()) {
                            gotoLogin();
                        } else {
                            // The dialog is shown before the request and hidden first thing in the
                            // result.
                            showProgress(true, "请稍候...");
                            // A new follow tap cancels any follow request still pending, so only
                            // the latest one reports back.
                            RxUtils.unsubscribe(mSubscriptions[1]);
                            UserInfo params = new UserInfo().setUser_id(data.user_id);
                            EventLogger.logNumericEvent(4001, new Object[0]);
                            mSubscriptions[1] = ServiceLocator.getOtherService().followUser(params)
                                    .compose(RxUtils.applyRequestSchedulers())
                                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                                        @Override
                                        public void onResult(Messages.BOOL_OBJ resultObj, int errCode) {
                                            showProgress(false, "");
                                            if (resultObj != null) {
                                                // result is a Boolean, so null is checked before
                                                // unboxing. On success the row's follow_status is
                                                // set to 1 and only that row is redrawn.
                                                if (resultObj.data != null && resultObj.data.result != null && resultObj.data.result) {
                                                    showToast("关注成功");
                                                    data.follow_status = 1;
                                                    mAdapter.notifyItemChanged(adapterPos + mAdapter.getHeaderLayoutCount());
                                                } else {
                                                    showToast(resultObj.message);
                                                }
                                            } else if (isAdded()) {
                                                showToast(FollowingRecommendFragment.this.getString(R.string.server_error_msg));
                                            }
                                        }
                                    });
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openUserFeed((UserInfo) mAdapter.getItem(position));
            }
        });
        // Posting delays the refresh until the frame has been attached and laid out.
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    public void openUserFeed(UserInfo data) {
        // Copies the user's display fields and ids into the intent for UserFeedActivity.
        Intent intent = new Intent(getContext(), UserFeedActivity.class);
        intent.putExtra("nickname", data.nickname);
        intent.putExtra("avatar", data.avatar);
        intent.putExtra("role_id", data.role_id);
        intent.putExtra("banner", data.banner);
        intent.putExtra("user_no", data.user_no);
        intent.putExtra("user_id", data.user_id);
        // Own profile and other users' profiles are logged as different pages
        intent.putExtra("page_id", TextUtils.equals(data.user_id, UserSession.getUser().user_id) ?
                80000005 : 80000004);
        startActivity(intent);
    }


    private void loadRecommend() {
        RxUtils.unsubscribe(mSubscriptions[0]);
        mSubscriptions[0] = ServiceLocator.getApiService().getRecommendedWallpaperUsers(8, -1L, "DOWN")
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ recommendObj, int errCode) {
                        // Runs before any check, so the pull indicator stops on every outcome; a
                        // response without data shows the server's message.
                        mPtrFrame.refreshComplete();
                        if (recommendObj != null) {
                            if (recommendObj.data == null || recommendObj.data.result == null) {
                                showToast(recommendObj.message);
                                return;
                            }
                            showRecommendList(recommendObj.data.result);
                        } else if (isAdded()) {
                            showToast(FollowingRecommendFragment.this.getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    private void showRecommendList(List<UserInfo> userInfos) {
        // Replaces the whole list rather than appending to it.
        mAdapter.setNewData(userInfos);
    }

    @Override
    public void initViews() {
        // Both views can be null if initViews() is called before the view is bound or after it is
        // gone.
        if (mRecyclerView != null) {
            // Scrolls back to the top before the refreshed list arrives.
            mRecyclerView.smoothScrollToPosition(0);
        }
        if (mPtrFrame != null) {
            mPtrFrame.post(mPtrFrame::autoRefresh);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onPageVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onPageVisible(true);
        }
    }

    public void onPageVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The same page name is used for start and end, so each start pairs with an end.
            EventLogger.onPageStart("推荐关注");
        } else {
            EventLogger.onPageEnd("推荐关注");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs only while resumed; before that, onResume logs the start.
        if (isResumed()) {
            onPageVisible(isVisibleToUser);
        }
    }

}
