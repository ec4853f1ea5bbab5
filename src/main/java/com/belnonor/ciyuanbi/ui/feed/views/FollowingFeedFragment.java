/*
 * Shows a pull-to-refresh feed of the wallpaper posts of followed users. When that feed is empty,
 * it shows a grid of recommended users who can be selected and followed together. The feed adapter
 * is built in onCreateView before super runs, because the base class gets it through
 * createAdapter(). loadData pages through the feed using the last item's target_time as its
 * cursor. Two subscription slots let each new request cancel the previous one of the same kind:
 * slot 0 for the feed and slot 1 for recommendations. Page-view logging follows both the resume
 * state and the user-visible hint, and kick-off and login events clear the list.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.im.RongImHelper;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.KickOffEvent;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.video.VideoPlaybackUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowingFeedFragment extends BaseFeedFragment<UserInfo> {

    /**
     * Used as the top gap above the first feed row in setupViews.
     */
    @BindDimen(R.dimen.toolbar_height)
    int mSpace;

    /**
     * Adapter for the recommendation grid inside the empty view; it stays null until initEmptyView
     * runs.
     */
    BaseQuickAdapter<UserInfo, BaseViewHolder> mFollowAdapter;
    private BaseQuickAdapter<UserInfo, BaseViewHolder> mWpAdapter;

    /**
     * Slot 0 holds the feed request from loadData and slot 1 the recommendation request from
     * loadFollowList.
     */
    private Subscription mSubscriptions[] = new Subscription[2];
    private String mFollowTitle;
    private boolean mUserVisible;

    public static FollowingFeedFragment newInstance() {
        return new FollowingFeedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page name passed to EventLogger in onPageVisible.
        this.mFollowTitle = "关注";
    }

    @Override
    protected void initEmptyView() {
        // Builds the empty view, a three-column grid of recommended users with refresh and follow
        // buttons, and then starts loading the recommendations.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_follow, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recommendView = (RecyclerView) emptyView.findViewById(R.id.follow_rec);
        // Three columns, so six returned users fill two rows.
        recommendView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mFollowAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_follow_rec, null) {

            @Override
            protected void convert(BaseViewHolder holder, UserInfo data, int position) {
                bindItem(holder, data, position);
            }

            protected void bindItem(BaseViewHolder holder, UserInfo item, int position) {
                // The level label is visible only when role_id is above 0, and the check mark
                // shows the item's isSelected flag.
                holder.setText(R.id.nickname, item.nickname)
                        .setVisible(R.id.level, item.role_id > 0)
                        .setText(R.id.level, "" + item.level)
                        .setImageUrl(R.id.avatar, ImageLoader.buildImageUrl(item.avatar))
                        .setImageResource(R.id.cb, item.isSelected ? R.drawable.ic_selected : R.drawable.ic_unselected);
                GenderIconBinder.bind((ImageView) holder.getView(R.id.gender), item.gender);
            }
        };
        // A tap flips the user's isSelected flag in place. Redrawing adds the header count because
        // the adapter's positions include header rows: with one header, data item 2 is at adapter
        // position 3.
        recommendView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = mFollowAdapter.getItem(position);
                if (userInfo != null) {
                    userInfo.isSelected = !userInfo.isSelected;
                }
                mFollowAdapter.notifyItemChanged(mFollowAdapter.getHeaderLayoutCount() + position);
            }
        });
        // With no item animator, toggling a selection redraws the cell without a change animation.
        recommendView.setItemAnimator(null);
        recommendView.setAdapter(mFollowAdapter);
        // The refresh button fetches a new set of recommendations into the same grid.
        emptyView.findViewById(R.id.refresh).setOnClickListener(v -> loadFollowList());
        emptyView.findViewById(R.id.follow).setOnClickListener(v -> {
            // Guests are sent to login and nothing is followed.
            if (UserSession.isGuest()) {
                FollowingFeedFragment.this.gotoLogin();
            } else {
                List<UserInfo> userInfos = mFollowAdapter.getData();
                if (userInfos.size() > 0) {
                    // Follow every selected recommendation in the background, then reload the feed
                    Observable
                            .from(userInfos)
                            .filter((UserInfo userInfo) -> userInfo.isSelected)
                            .subscribeOn(Schedulers.io())
                            .doOnNext((UserInfo userInfo) -> {
                                // The request body carries only the target user's id, and each
                                // follow result is ignored.
                                UserInfo params = new UserInfo().setUser_id(userInfo.user_id);
                                ServiceLocator.getOtherService().followUser(params)
                                        .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                                            @Override
                                            public void onResult(Messages.BOOL_OBJ boolObj, int errCode) {

                                            }
                                        });
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpCallback<UserInfo>() {
                                // Per-item results are not used; the toast and the refresh run in
                                // onCompleted once the stream of selected users ends. An empty
                                // selection still completes, so they run then too.
                                @Override
                                public void onResult(UserInfo userInfo, int errCode) {

                                }

                                @Override
                                public void onCompleted() {
                                    showToast("关注成功");
                                    // Starts a pull-to-refresh of the list.
                                    ptrLayout.autoRefresh();
                                }
                            });
                }
            }
        });
        loadFollowList();
    }

    @Override
    public void setLoadMoreEnabled(boolean isRefresh) {
        // The flag is passed straight to the feed adapter as its load-more switch.
        mWpAdapter.setEnableLoadMore(isRefresh);
    }

    /**
     * Cancels any recommendation request still pending in slot 1, then asks for six recommended
     * users. A null response shows the generic server error, and a response without data shows the
     * server's own message.
     */
    final void loadFollowList() {
        RxUtils.unsubscribe(mSubscriptions[1]);
        mSubscriptions[1] = ServiceLocator.getApiService().getRecommendedWallpaperUsers(6, -1L, "DOWN")
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ usersObj, int errCode) {
                        // Runs before any check, so the refresh indicator stops on every outcome.
                        finishRefresh();
                        if (usersObj != null) {
                            if (usersObj.data == null || usersObj.data.result == null) {
                                showToast(usersObj.message);
                                return;
                            }
                            mFollowAdapter.setNewData(usersObj.data.result);
                        } else if (FollowingFeedFragment.this.isAdded()) {
                            showToast(FollowingFeedFragment.this.getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    @Override
    public void showProgress(boolean show, String text) {
        if (show) {
            // Any dialog still showing is dismissed first, so loadingDialog only ever refers to
            // one dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(FollowingFeedFragment.this.getActivity(), text);
            loadingDialog.setOwnerActivity(FollowingFeedFragment.this.getActivity());
            loadingDialog.show();
        } else {
            // Hiding also drops the reference, so a later show starts from no dialog.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter is built before super.onCreateView and wraps items. createAdapter() returns
        // this field, so it must be set before anything asks for it.
        mWpAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_wp_follow, items) {

            @Override
            protected void convert(BaseViewHolder holder, UserInfo data, int position) {
                bindItem(holder, data, position);
            }

            protected void bindItem(BaseViewHolder holder, UserInfo item, int position) {
                holder
                        .setImageUrl(R.id.avatar, ImageLoader.buildImageUrl(item.avatar))
                        .setText(R.id.nickname, item.nickname)
                        .addOnClickListener(R.id.chat);
                // Shows up to three preview blocks. Type 0 takes its cover and title from video,
                // and any other type takes them from image. With two papers, block0 and block1 are
                // shown and block2 is hidden; with no papers, the whole image area is hidden.
                // Every block is set to shown or hidden each time because row views are reused.
                if (item.papers != null && item.papers.size() > 0) {
                    FeedInfo feedInfo = item.papers.get(0);
                    holder.setVisible(R.id.images, true)
                            .setVisible(R.id.block0, true)
                            .setImageUrl(R.id.img0, feedInfo.type == 0 ? feedInfo.video.cover : feedInfo.image.url)
                            .setText(R.id.title0, feedInfo.type == 0 ? feedInfo.video.title : feedInfo.image.title)
                            .setText(R.id.like0, "" + feedInfo.likes)
                            .setTextLeftDrawable(R.id.like0, feedInfo.isLike == 1 ? R.drawable.liked : R.drawable.like);
                    if (item.papers.size() > 1) {
                        FeedInfo feedInfo1 = item.papers.get(1);
                        holder.setVisible(R.id.block1, true)
                                .setImageUrl(R.id.img1, feedInfo1.type == 0 ? feedInfo1.video.cover : feedInfo1.image.url)
                                .setText(R.id.title1, feedInfo1.type == 0 ? feedInfo1.video.title : feedInfo1.image.title)
                                .setText(R.id.like1, "" + feedInfo1.likes)
                                .setTextLeftDrawable(R.id.like1, feedInfo1.isLike == 1 ? R.drawable.liked : R.drawable.like);
                    } else {
                        holder.setVisible(R.id.block1, false);
                    }
                    if (item.papers.size() > 2) {
                        FeedInfo feedInfo2 = item.papers.get(2);
                        holder.setVisible(R.id.block2, true)
                                .setImageUrl(R.id.img2, feedInfo2.type == 0 ? feedInfo2.video.cover : feedInfo2.image.url)
                                .setText(R.id.title2, feedInfo2.type == 0 ? feedInfo2.video.title : feedInfo2.image.title)
                                .setText(R.id.like2, "" + feedInfo2.likes)
                                .setTextLeftDrawable(R.id.like2, feedInfo2.isLike == 1 ? R.drawable.liked : R.drawable.like);
                    } else {
                        holder.setVisible(R.id.block2, false);
                    }
                } else {
                    holder.setVisible(R.id.images, false);
                }
            }
        };
        // Registered here and unregistered in onDestroyView, so @Subscribe handlers run only while
        // the view exists.
        EventBus.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter<UserInfo, BaseViewHolder> createAdapter() {
        // Returns the field set in onCreateView, which is null if called earlier.
        return mWpAdapter;
    }

    @Override
    protected void setupViews() {
        mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the row at adapter position 0 gets the extra top offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = mSpace;
                }
            }
        });
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo item = mWpAdapter.getItem(position);
                // Only the chat button is handled here; guests are sent to login instead of a
                // chat.
                if (item != null && view.getId() == R.id.chat) {
                    if (UserSession.isGuest()) {
                        gotoLogin();
                    } else {
                        RongImHelper.openPrivateChat((BaseActivity) getActivity(), item.user_id, item.nickname);
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                // Every tap on a row opens that user's feed, after the base listener's own
                // handling.
                openUserFeed(mWpAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        // A refresh starts from -1 with "DOWN". A load-more passes the last item's target_time
        // with "UP": if the last row has target_time T, the next page of 10 is requested from T.
        // On an empty list, load-more keeps -1.
        RxUtils.unsubscribe(mSubscriptions[0]);
        long timestamp = -1;
        if (!isRefresh) {
            UserInfo lastWp = mWpAdapter.getLastData();
            if (lastWp != null) {
                timestamp = lastWp.target_time;
            }
        }
        mSubscriptions[0] = ServiceLocator.getApiService().getWallpaperFollowingUsers(timestamp, isRefresh ? "DOWN" : "UP", UserSession.getUser().user_id, 10)
                .compose(RxUtils.applyRequestSchedulers())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ fansObj, int errCode) {
                        // handleModelResult receives isRefresh so it can tell a refresh from an
                        // appended page.
                        FollowingFeedFragment.this.handleModelResult(isRefresh, fansObj);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
        // Cancels both the feed and the recommendation requests so their callbacks cannot touch a
        // destroyed view.
        RxUtils.unsubscribeAll(mSubscriptions);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is ended only if it was visible, which matches the start in onResume. Tab
        // switches while resumed go through setUserVisibleHint instead.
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

    public void onPageVisible(boolean visible) {
        if (visible) {
            if (mFollowTitle != null) {
                EventLogger.onPageStart(mFollowTitle);
            }

        } else {
            if (mFollowTitle != null) {
                EventLogger.onPageEnd(mFollowTitle);
            }
            // Hiding the page also stops video playback tied to this fragment.
            VideoPlaybackUtils.stopForFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisible = isVisibleToUser;
        if (isResumed()) {
            onPageVisible(isVisibleToUser);
        }
    }

    @Override
    public void initViews() {
        // With no adapter or an empty feed, recommendations are reloaded; otherwise the base class
        // handles it.
        if (mWpAdapter == null || mWpAdapter.getData().isEmpty()) {
            loadFollowList();
        } else {
            super.initViews();
        }
    }

    protected String getNoMoreText() {
        return "全部加载完毕";
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(KickOffEvent e) {
        if (mWpAdapter != null) {
            // Clears the feed data in place and redraws the list.
            mWpAdapter.getData().clear();
            mWpAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(LoginStatusEvent event) {
        if (mWpAdapter != null) {
            // Type 10000 only clears the list. Type 10009 clears it and then refreshes, and
            // because the list is now empty, initViews() loads recommendations rather than the feed.
            if (event.code == 10000) {
                mWpAdapter.getData().clear();
                mWpAdapter.notifyDataSetChanged();
            } else if (event.code == 10009) {
                mWpAdapter.getData().clear();
                mWpAdapter.notifyDataSetChanged();
                initViews();
            }
        }
    }
}
