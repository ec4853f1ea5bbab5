/*
 * Shows a feed of moments in a RecyclerView inside a pull-to-refresh frame, with layout, headers
 * and click rules chosen by the page code passed to newInstance. onCreate reads the arguments,
 * picks a tracker, builds the presenter (which hands itself back through onResult), and creates
 * the FeedAdapter whose item clicks branch on the tapped view id. onViewCreated then sets up the
 * layout manager, optional headers and the refresh and load-more callbacks, and posts an automatic
 * refresh. The presenter reports back through the MomentView methods, which change adapter data
 * and end the pull-to-refresh. selectedMoment and clickedPosition remember which item a later
 * callback must update, and visibility changes pass through dispatchVisibility for page logging,
 * the notice header and video stopping.
 */
package com.zalleren.appointment.ui.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;

import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.caishi.astraealib.NetworkStatus;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.adapter.loadmore.EmptyLoadMore;
import com.caishi.astraealib.common.ConnectivityUtils;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.analytics.DefaultFeedTracker;
import com.zalleren.appointment.analytics.FeedTracker;
import com.zalleren.appointment.analytics.RecommendFeedTracker;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.AppApplication;
import com.zalleren.appointment.bootstrap.AppLifecycleHandler;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.repository.CachedMomentRepository;
import com.zalleren.appointment.model.repository.remote.MomentRepository;
import com.zalleren.appointment.model.repository.local.ApiClientFactory;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.feed.adapter.FeedAdapter;
import com.zalleren.appointment.ui.feed.adapter.HotUserAdapter;
import com.zalleren.appointment.ui.feed.moment.MomentContract;
import com.zalleren.appointment.ui.feed.moment.MomentPresenterImpl;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;
import com.zalleren.appointment.ui.widgets.SpaceItemDecoration2;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.a.AudioPlayer;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.video.VideoActivity;
import com.zalleren.appointment.video.VideoItemHolder;
import com.zalleren.appointment.video.VideoPlaybackUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends AppFragment implements MomentContract.MomentView {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @BindView(R.id.ptr_frame)
    PtrFrameLayout mPtrFrame;
    /**
     * Spacing for the item decoration of the two-column grid used on page 80000000.
     */
    @BindDimen(R.dimen.x8)
    int mSpacing;
    @BindDimen(R.dimen.x350)
    int mAudioMinWidth, mAudioMaxWidth;
    /**
     * mHSpacing is the gap between items of the horizontal hot-user list on page 80000017.
     */
    @BindDimen(R.dimen.x40)
    int mBeanSize, mHSpacing;

    /**
     * Page name sent to EventLogger when the page starts and ends; when it is null,
     * dispatchVisibility logs nothing.
     */
    private String feedName;
    /**
     * Set in onCreate from feedPage and used by every click, refresh and load-more handler to
     * record events.
     */
    FeedTracker tracker;
    MomentContract.MomentPresenter mPresenter;
    /**
     * Moment last opened in detail or tapped at a special grid cell; addMoment copies fresh values
     * into this object and then looks it up in the adapter data to redraw its row.
     */
    MomentInfo selectedMoment;
    FeedAdapter feedAdapter;
    HotUserAdapter hotUserAdapter;
    /**
     * emptyText and emptyImage belong to the adapter's empty view and are switched between the
     * empty state and the error state by setLoadMoreEnabled and showError.
     */
    TextView emptyText;
    ImageView emptyImage;
    /**
     * Either a StaggeredGridLayoutManager or a LinearLayoutManager, so code that needs the first
     * visible position checks which one with instanceof.
     */
    RecyclerView.LayoutManager layoutManager;

    private View emptyView;
    /**
     * Created in onViewCreated and released in onStop.
     */
    AudioPlayer audioPlayer;

    @Override
    public void openUserFeed(UserInfo userInfo) {
        Intent intent = new Intent(getContext(), UserFeedActivity.class);
        intent.putExtra("nickname", userInfo.nickname).putExtra("avatar", userInfo.avatar)
                .putExtra("role_id", userInfo.role_id).putExtra("banner", userInfo.banner)
                .putExtra("user_no", userInfo.user_no).putExtra("user_id", userInfo.user_id)
                .putExtra("page_id", TextUtils.equals(userInfo.user_id, UserSession.getUser().user_id)
                        ? 80000005 : 80000004);
        startActivity(intent);
    }

    /**
     * The three keys written here are read back in onCreate; a fragment built without this factory
     * keeps feedPage at 0.
     */
    public static FeedFragment newInstance(int page, String name, int flag) {
        FeedFragment fragment = new FeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("feedPage", page);
        bundle.putString("feedName", name);
        bundle.putInt("feedFlags", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 动态类型
     */
    int feedPage;
    private int feedFlags;

    /**
     * Grid handler for taps on a moment's images, handed to FeedAdapter in onCreate.
     */
    private ImageGridAdapter<ImageInfo> imageListener;

    /**
     * Inflated on first use in showNoticeHeader and reused afterwards, so hasHeader can tell
     * whether it is already in the adapter.
     */
    View noticeHeader;

    /**
     * Only inflated on page 80000017; showUsers removes it on an empty or failed refresh and adds
     * it back when users arrive.
     */
    private View recommendHeader;

    private PayDialog payDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, feedPage stays 0 and takes the default tracker, and feedName stays
        // null so no page logging happens.
        if (args != null) {
            feedPage = args.getInt("feedPage");
            feedName = args.getString("feedName");
            feedFlags = args.getInt("feedFlags");
        }

        // Pages 80000000 and 80000001 use RecommendFeedTracker; every other page code, including
        // 0, uses DefaultFeedTracker.
        switch (feedPage) {
            case 80000000:
            case 80000001:
                tracker = new RecommendFeedTracker();
                break;

            default:
                tracker = new DefaultFeedTracker();
                break;
        }

        // mPresenter is assigned only in onResult, and onViewCreated dereferences it at once,
        // so this construction has to result in that call before the view is created.
        new MomentPresenterImpl(getContext(), this,
                CachedMomentRepository.getInstance(ApiClientFactory.getInstance(AppApplication.getAppContext()), MomentRepository.getInstance()),
                feedPage);
        imageListener = new ImageGridAdapter<ImageInfo>() {
            @Override
            protected void bindImage(Context context, SimpleDraweeView imageView, ImageInfo imageInfo, boolean isCenterCrop) {
                imageView.getHierarchy().setActualImageScaleType(getScaleType(isCenterCrop));
                ImageLoader.load(imageView, imageInfo.image_url);
            }

            @Override
            protected void onItemClick(Context context, int position, MomentInfo info, int pos) {
                // On page 80000017, a moment with more than three small images whose status is not
                // 2 opens its detail screen when the third cell (position 2) is tapped; for
                // example, a five-image moment tapped at the third cell goes to
                // MomentDetailActivity with request code 113 instead of the atlas.
                if (feedPage == 80000017) {
                    if (info.images.small.size() > 3) {
                        if (position == 2 && info.status != 2) {
                            selectedMoment = info;
                            startActivityForResult(new Intent(getContext(), MomentDetailActivity.class).putExtra("moment", info),
                                    113);
                            return;
                        }
                    }
                }
                // A status 2 moment opens the atlas only for its owner or when pay is non-zero;
                // anyone else is sent to login if a guest, or else shown the pay dialog.
                if (info.status == 2) {
                    if (TextUtils.equals(UserSession.getUser().user_id, info.user.user_id) || info.pay != 0) {
                        tracker.trackOpenPaidMoment();
                        openAtlas(position, info);
                    } else {
                        tracker.trackPayClick();
                        if (UserSession.isGuest()) {
                            gotoLogin();
                            return;
                        }
                        // Stored so removeMoment can later replace the item at this index once
                        // payment finishes.
                        clickedPosition = pos;
                        showPayDialog(true, info);
                    }
                } else {
                    tracker.trackOpenMoment();
                    openAtlas(position, info);
                }
            }
        };

        // The adapter starts with an empty list; data arrives through appendMoments, and each tap
        // inside a row comes here with the id of the tapped view.
        feedAdapter = new FeedAdapter(this, feedPage, new ArrayList<>(), imageListener, false, new BaseViewHolder.ItemViewListener() {
            @Override
            public void onItemClicked(View view, int position, int itemId, BaseViewHolder holder) {

                // position counts header views, so the header count is subtracted to index the
                // data; with the notice and recommend headers both present, adapter position 3
                // maps to data index 1.
                MomentInfo info = feedAdapter.getItem(position - feedAdapter.getHeaderLayoutCount());
                if (null == info) {
                    return;
                }

                switch (itemId) {
                    case R.id.frame_audio:
                        if (info.audio == null || TextUtils.isEmpty(info.audio.audio_url)) {
                            return;
                        }

                        // The tracked event is chosen from the state before togglePlay, so a tap
                        // on a playing clip records a pause.
                        if (audioPlayer.isPlaying()) {
                            tracker.trackAudioPause();
                        } else {
                            tracker.trackAudioPlay();
                        }
                        audioPlayer.togglePlay(info.audio.audio_url, view.findViewById(R.id.iv_audio_anim));
                        break;
                    case R.id.iv_like:
                    case R.id.group_like:
                        ToggleImageView image;
                        // The tap can come from the like group, whose first child is the
                        // ToggleImageView, or from the image itself.
                        if (view instanceof ViewGroup) {
                            image = (ToggleImageView) ((ViewGroup) view).getChildAt(0);
                        } else {
                            image = (ToggleImageView) view;
                        }
                        // The image is toggled first and then read, so likeMoment receives the new
                        // state and only a change to checked is tracked as a like.
                        image.toggle(2);

                        if (image.isChecked()) {
                            tracker.trackLikeClick();
                        }
                        mPresenter.likeMoment(info, image.isChecked());
                        // position already includes headers here, so it is passed to
                        // notifyItemChanged without an offset.
                        feedAdapter.notifyItemChanged(position);
                        break;
                    case R.id.feed_item_image:
                        // Page 80000017 ignores taps on the item image; other pages open
                        // VideoActivity with the moment's video.
                        if (feedPage == 80000017) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), VideoActivity.class).putExtra("video", info.video);
                        startActivity(intent);
                        break;
                    case R.id.tv_nickname:
                    case R.id.sdv_avatar:

                        // No user feed is opened from the 80000004 and 80000005 pages.
                        if (feedPage == 80000004 || feedPage == 80000005) {
                            return;
                        }
                        tracker.trackClickUser();

                        openUserFeed(info.user);

                        break;
                    case R.id.tv_xiajia:

                        // Deletion runs only after the user confirms; the presenter receives the
                        // current user id, the owner id, the moment id, its status and the tapped
                        // adapter position.
                        new AlertDialog.Builder(getActivity()).setTitle("确定永久删除？")
                                .setPositiveButton("删除", (dialog, which) -> mPresenter.deleteMoment(
                                        UserSession.getUser().user_id, info.user.user_id, info.moment_id,
                                        info.status, position))
                                .setNegativeButton("取消", null)
                                .show();

                        break;
                    default:


                        // Any other tapped view opens the detail screen with request code 113, and
                        // onActivityResult forwards the result to the presenter.
                        selectedMoment = info;
                        Intent intent1 = new Intent(getContext(), MomentDetailActivity.class).putExtra("moment", info);
                        if (feedPage == 80000017) {
                            // On page 80000017 the row's video holder, if present, is paused
                            // before leaving and the detail screen is told it shows a video.
                            if (holder.param1 instanceof VideoItemHolder) {
                                VideoItemHolder itemHolder = (VideoItemHolder) holder.param1;
                                itemHolder.pausePlayback();
                            }
                            intent1.putExtra("video", true);
                        }
                        startActivityForResult(intent1, 113);
                        break;
                }
            }
        });
        payDialog = new PayDialog(getActivity());
    }

    private com.facebook.drawee.drawable.ScalingUtils.ScaleType getScaleType(boolean params) {
        // Center-crop is used when isCenterCrop is false, and also when it is true on page
        // 80000017; on other pages a true value gives FIT_START.
        return params ? (feedPage == 80000017 ? com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP : com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_START) : com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP;
    }

    private void openAtlas(int position, MomentInfo info) {
        // Opens the image viewer on the moment's images, starting at the tapped cell.
        Intent intent = new Intent(getContext(), AtlasActivity.class).putExtra("image_list", info.images)
                .putExtra("index", position);
        startActivity(intent);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on mPresenter already having been delivered through onResult during onCreate.
        mPresenter.attachView(this);
        // Registration here pairs with the unregister in onDestroyView, so the @Subscribe handlers
        // receive events only while a view exists.
        EventBus.getDefault().register(this);
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(e -> showToastWithDuration("播放失败，请重试", Toast.LENGTH_SHORT));

        // With no item animator, the notifyItemChanged calls for likes and edits redraw rows
        // without change animations.
        mRecycler.setItemAnimator(null);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Page 80000000 shows two vertical staggered columns; every other page shows a single
        // vertical list.
        layoutManager = feedPage == 80000000 ?
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) :
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(feedAdapter);

        // The grid gets equal spacing including the outer edges; page 80000017 instead gets the
        // recommend header holding a horizontal list of hot users.
        if (feedPage == 80000000) {
            SpaceItemDecoration2 decoration = new SpaceItemDecoration2(mSpacing, mSpacing, true);
            decoration.setIncludeEdge(true);
            mRecycler.addItemDecoration(decoration);
        } else if (feedPage == 80000017) {
            recommendHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_recommend, mRecycler, false);
            RecyclerView hotRecycler = recommendHeader.findViewById(R.id.hot_recyclerview);
            hotRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            hotRecycler.addItemDecoration(new SpaceItemDecoration2(mHSpacing, 0, true));
            hotUserAdapter = new HotUserAdapter(null);
            hotUserAdapter.setOnLoadMoreListener(() -> {
                // The last loaded user's live_status and target_time are sent as the paging
                // cursor; with no users loaded both stay 0, whereas a refresh sends 0 and -1.
                long targetTime = 0L;
                int liveStatus;
                UserInfo lastData = hotUserAdapter.getLastData();
                if (lastData != null) {
                    liveStatus = lastData.live_status;
                    targetTime = lastData.target_time;
                } else {
                    liveStatus = 0;
                }
                mPresenter.loadHotUsers(feedPage, false, liveStatus, targetTime);
            });
            hotUserAdapter.setLoadMoreView(new EmptyLoadMore());
            hotRecycler.setAdapter(hotUserAdapter);
            // The header is added before any users arrive; showUsers takes it out again if the
            // first load returns nothing.
            feedAdapter.addHeaderView(recommendHeader);
            hotRecycler.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openUserFeed(hotUserAdapter.getItem(position));
                }
            });
            // Keeps a horizontal swipe on the hot-user list from starting a pull-to-refresh.
            this.mPtrFrame.disableWhenHorizontalMove(true);
        }

        // The header view is both shown by the frame and registered for its UI callbacks so it can
        // follow the pull state.
        PtrHeaderView headerView = PtrHeaderView.create(getContext(), this.mPtrFrame);
        this.mPtrFrame.setHeaderView(headerView);
        this.mPtrFrame.addPtrUIHandler(headerView);

        this.mPtrFrame.setPullToRefresh(true);
        this.mPtrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // When AppState.showTips is set, a refresh loads only if the fragment is visible
                // and fetchDomain reports success. Every branch that starts no load calls
                // mPtrFrame.refreshComplete(), as do the forced-refresh paths of appendMoments, showError and
                // setLoadMoreEnabled.
                if (AppState.showTips) {
                    if (userVisible) {
                        AppLifecycleHandler.getInstance().fetchDomain(getContext().getApplicationContext(),
                                result -> {
                                    if (result) {
                                        setLoading(false);
                                        mPresenter.loadMoments(true, feedPage, null);
                                        mPresenter.loadHotUsers(feedPage, true, 0, -1L);
                                    } else {
                                        mPtrFrame.refreshComplete();
                                    }
                                });
                    } else {
                        mPtrFrame.refreshComplete();
                    }
                    return;
                }
                // With the network available, the refresh turns off load-more, reloads moments and
                // hot users from the start and shows the notice header if there is one.
                if (NetworkStatus.isNetworkAvailable()) {
                    tracker.trackPullRefresh();

                    setLoading(false);
                    mPresenter.loadMoments(true, feedPage, null);
                    mPresenter.loadHotUsers(feedPage, true, 0, -1L);
                    showNoticeHeader();
                } else {
                    // Without the network, a visible page first asks UserSession.checkLogin; a
                    // false result shows a server or network message depending on
                    // ConnectivityUtils and ends the refresh.
                    if (userVisible) {
                        UserSession.checkLogin(result -> {
                            if (result) {
                                tracker.trackPullRefresh();
                                setLoading(false);
                                mPresenter.loadMoments(true, feedPage, null);
                                mPresenter.loadHotUsers(feedPage, true, 0, -1L);
                            } else {
                                showToastWithDuration(ConnectivityUtils.isConnected()
                                        ? getContext().getString(R.string.server_error_msg)
                                        : getContext().getString(R.string.network_error_msg), Toast.LENGTH_LONG);
                                mPtrFrame.refreshComplete();
                            }
                        });
                    } else {
                        mPtrFrame.refreshComplete();
                    }
                }
            }
        });
        // Maximum width first, minimum second, both taken from the same dimension binding above.
        feedAdapter.setWidthRange(mAudioMaxWidth, mAudioMinWidth);
        // Inflated without a parent, so layout params are set explicitly: the user pages 80000004
        // and 80000005 wrap the empty view's height, all others fill the list.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, feedPage == 80000004 || feedPage == 80000005 ?
                ViewGroup.LayoutParams.WRAP_CONTENT :
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = emptyView.findViewById(R.id.empty_tv);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        // Page 80000001 shows its own empty text; all other pages share no_more_data.
        emptyText.setText(getString(feedPage == 80000001
                ? R.string.following_no_more_data
                : R.string.no_more_data));
        feedAdapter.setEmptyView(emptyView);
        // Load-more asks the presenter for the next page (forceRefresh false); the result comes
        // back through appendMoments, showError or setLoadMoreEnabled.
        feedAdapter.setOnLoadMoreListener(() -> {
            tracker.trackLoadMore();
            mPresenter.loadMoments(false, feedPage, null);
        });
        // Posted so the refresh starts after the frame is laid out; it runs the onRefreshBegin
        // handler above.
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void initViews() {

        if (mRecycler != null) {
            View view = this.mRecycler.getChildAt(0);
            // For the staggered grid only the first span's first visible position is used.
            int firstVisibleItem = layoutManager instanceof StaggeredGridLayoutManager ? (((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null))[0]
                    : ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
            // The list counts as scrolled when items exist, a child is laid out, and either the
            // first visible item is past 0 or the top child is partly above the list's top edge.
            if (this.feedAdapter.getItemCount() > 0
                    && view != null
                    && (firstVisibleItem > 0 || view.getTop() < 0)) {
                this.mRecycler.smoothScrollToPosition(0);
            }
        }

        if (this.mPtrFrame != null) {
            this.mPtrFrame.post(mPtrFrame::autoRefresh);
        }
    }

    @Override
    public void onResult(MomentContract.MomentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showUsers(boolean forceRefresh, List<UserInfo> userInfo) {
        if (hotUserAdapter == null) {
            return;
        }
        if (userInfo == null) {
            // On a refresh, failure or an empty result removes the recommend header; during paging
            // they end the hot-user load-more as failed or finished.
            if (forceRefresh) {
                feedAdapter.removeHeaderView(recommendHeader);
            } else {
                hotUserAdapter.loadMoreFail();
            }
        } else if (userInfo.size() > 0) {
            if (forceRefresh) {
                // hasHeader prevents a second copy when the header is already showing.
                if (!feedAdapter.hasHeader(recommendHeader)) {
                    feedAdapter.addHeaderView(recommendHeader);
                }
                hotUserAdapter.setNewData(userInfo);
            } else {
                hotUserAdapter.addData(userInfo);
                hotUserAdapter.loadMoreComplete();
            }
        } else {
            if (forceRefresh) {
                feedAdapter.removeHeaderView(recommendHeader);
            } else {
                hotUserAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void setLoading(boolean isEnable) {
        feedAdapter.setEnableLoadMore(isEnable);
    }

    @Override
    public void onRefresh() {
        if (payDialog != null) {
            payDialog.hide();
        }
    }

    @Override
    public void addMoment(MomentInfo moment) {
        // Nothing is updated when no moment was selected, since there is no row to match.
        final boolean i = feedAdapter == null || selectedMoment == null;
        if (i) {
            return;
        }
        // Only counts, images and payment fields are copied; the row index is found in the data
        // and shifted by the header count before redrawing.
        selectedMoment.like_count = moment.like_count;
        selectedMoment.like_status = moment.like_status;
        selectedMoment.comment_count = moment.comment_count;
        selectedMoment.images = moment.images;

        selectedMoment.pay = moment.pay;
        selectedMoment.reward = moment.reward;
        selectedMoment.reward_money = moment.reward_money;

        int index = feedAdapter.getData().indexOf(selectedMoment);
        if (index != -1) {
            feedAdapter.notifyItemChanged(index + feedAdapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void appendMoments(boolean forceRefresh, List<MomentInfo> momentInfo) {
        // A refresh replaces the data at once and ends the pull; a next page is appended in a post
        // to the list, then the load-more state is marked complete.
        if (forceRefresh) {
            feedAdapter.setNewData(momentInfo);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> {
                feedAdapter.addData(momentInfo);
                feedAdapter.loadMoreComplete();
            });
        }
    }

    @Override
    public void showError(boolean forceRefresh, String msg) {
        // On a refresh the empty view switches to the error image and message and the pull ends;
        // during paging only the load-more is marked failed, and both cases show a toast.
        if (forceRefresh) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(msg);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> feedAdapter.loadMoreFail());
        }
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void setLoadMoreEnabled(boolean forceRefresh) {
        // On a refresh the empty view returns to the empty image and text and the data is cleared
        // so the empty view shows; during paging the load-more is marked as ended.
        if (forceRefresh) {
            emptyImage.setImageResource(R.drawable.empty);
            emptyText.setText(getString(feedPage == 80000001
                    ? R.string.following_no_more_data
                    : R.string.no_more_data));
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> feedAdapter.loadMoreEnd());
        }
    }

    @Override
    public void showPayDialog(boolean status, final MomentInfo info) {
        if (status) {
            payDialog.setOnConfirm(view -> {
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    mPresenter.payRedPacket(info);
                }
            });
            payDialog.show(info.price, UserSession.getUser().total_balance, getString(R.string.pay_hint_moment));
        } else {
            payDialog.dismiss();
        }
    }

    @Override
    public MomentInfo getCurrentMoment() {
        return feedAdapter.getLastData();
    }

    @Override
    public void gotoLogin() {
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
    }

    /**
     * -1 until a pay dialog is opened from a grid tap.
     */
    private int clickedPosition = -1;

    @Override
    public void removeMoment(MomentInfo momentInfo) {
        feedAdapter.getData().set(clickedPosition, momentInfo);
        feedAdapter.notifyItemChanged(clickedPosition + feedAdapter.getHeaderLayoutCount());
    }


    @Override
    public void showCount(int position) {
        feedAdapter.getData().remove(position);
        feedAdapter.notifyItemRemoved(feedAdapter.getHeaderLayoutCount() + position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.refresh();
        VideoPlaybackUtils.pauseForFragment(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        audioPlayer.release();
    }

    final void showNoticeHeader() {
        // Only page 80000017 with a positive pending count shows the notice header.
        if (feedPage != 80000017 || AppState.pendingCount <= 0) {
            return;
        }
        if (noticeHeader == null) {
            noticeHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_notice, null);
        }
        ((TextView) noticeHeader.findViewById(R.id.count)).setText(
                getString(R.string.notice_num, AppState.pendingCount));
        ImageLoader.load((SimpleDraweeView) noticeHeader.findViewById(R.id.avatar),
                ImageLoader.toUri(AppState.notice.senderAvatar));
        // Opening the notices resets the pending count, removes the header and posts a
        // LoginStatusEvent with code 10005.
        noticeHeader.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), NoticeActivity.class);
            intent.putExtra("page_id", 2);
            startActivity(intent);
            AppState.pendingCount = 0;
            feedAdapter.removeHeaderView(noticeHeader);
            EventBus.getDefault().post(new LoginStatusEvent(10005));
        });
        if (mRecycler != null && feedAdapter != null && !feedAdapter.hasHeader(noticeHeader)) {
            // Inserted at index 0 so it sits above the recommend header; if the list was at the
            // top, it scrolls back to 0 so the new header comes into view.
            feedAdapter.addHeaderView(noticeHeader, 0);
            int firstPosition = layoutManager instanceof StaggeredGridLayoutManager ?
                    ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0] : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstPosition == 0) {
                mRecycler.post(() -> mRecycler.smoothScrollToPosition(0));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    /**
     * Visible starts page logging and shows the notice header; hidden ends page logging and stops
     * video playback for this fragment.
     */
    public void dispatchVisibility(boolean visible) {
        if (visible) {
            if (feedName != null) {
                EventLogger.onPageStart(feedName);
            }
            showNoticeHeader();
        } else {
            if (feedName != null) {
                EventLogger.onPageEnd(feedName);
            }
            VideoPlaybackUtils.stopForFragment(this);
        }
    }

    /**
     * Read by the refresh handler, which skips loading when the page is not visible.
     */
    boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isResumed()) {
            dispatchVisibility(isVisibleToUser);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserLoginEvent event) {
        if (event.success) {
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
            initViews();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogout(LoginStatusEvent event) {
        if (event.code == 10000) {
            if (feedAdapter != null) {
                feedAdapter.getData().clear();
                feedAdapter.notifyDataSetChanged();
                if (noticeHeader != null && feedAdapter.hasHeader(noticeHeader)) {
                    feedAdapter.removeHeaderView(noticeHeader);
                }
                initViews();
            }
        } else if (event.code == 10004) {
            showNoticeHeader();
        }
    }
}
