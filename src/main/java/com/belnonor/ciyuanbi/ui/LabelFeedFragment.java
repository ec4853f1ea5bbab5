/*
 * Shows one label's feed in a three-column grid and pages it by the last item's targetTime. The
 * isLatest argument selects either the "data" feed or the "hot" feed. The host activity must
 * implement RefreshingCallback: refreshIfStale turns its indicator on when it starts a refresh,
 * and each refresh response turns it off. The feed request is kept in requests slot 0 and the
 * latest like toggle in slot 1, and onDestroyView cancels both. FeedAdapter, which
 * ChannelFeedFragment also uses, binds either a video or an image entry and exposes the like view
 * as a child click target.
 */
package com.belnonor.ciyuanbi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.belnonor.ciyuanbi.util.FormatUtils;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.widgets.SpaceItemDecoration2;
import com.belnonor.ciyuanbi.video.VideoInfoActivity;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签内视频
 */

public class LabelFeedFragment extends BaseFeedFragment<FeedInfo> {
    private String pageId;
    /**
     * Selects the "data" feed when true and the "hot" feed when false.
     */
    private boolean latest;
    private int itemSpacing;
    private FeedAdapter adapter;
    private Subscription[] requests = new Subscription[2];
    /**
     * Time in milliseconds of the last refresh started by refreshIfStale; it stays 0 until then,
     * so the first call always loads.
     */
    private long lastRefreshTime;

    public static LabelFeedFragment newInstance(String id, boolean latest) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putBoolean("isLatest", latest);
        LabelFeedFragment fragment = new LabelFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getArguments().getString("id");
        latest = getArguments().getBoolean("isLatest");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // true selects the label item layout.
        adapter = new FeedAdapter(items, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed2;
    }

    @Override
    protected BaseQuickAdapter<FeedInfo, BaseViewHolder> createAdapter() {
        return adapter;
    }

    @Override
    protected void setupViews() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.x10);
        // With no item animator, notifyItemChanged after a like redraws the cell without a change
        // animation.
        mRecycler.setItemAnimator(null);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(itemSpacing, itemSpacing, true);
        decoration.setIncludeEdge(true);
        mRecycler.addItemDecoration(decoration);
        mRecycler.setHasFixedSize(true);
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                if (view.getId() == R.id.like) {
                    FeedInfo feed = LabelFeedFragment.this.adapter.getItem(i);
                    if (feed.isLike != 1) {
                        feed.likes++;
                        feed.isLike = 1;
                    } else {
                        feed.likes--;
                        feed.isLike = 0;
                    }
                    LabelFeedFragment.this.adapter.notifyItemChanged(i);

                    // Each tap starts a new toggle request. The earlier request is not cancelled;
                    // only its reference in slot 1 is replaced. The empty onResult keeps the local
                    // state as set.
                    requests[1] = ServiceLocator.getOtherService().likeWallpaper(feed.id)
                            .compose(RxUtils.<Messages.BOOL_OBJ>applySchedulers())
                            .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                                @Override
                                public void onResult(Messages.BOOL_OBJ o, int i) {

                                }
                            });
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Sends the whole list, the tapped index and the label id; the cast requires the
                // adapter data to be an ArrayList.
                startActivity(new Intent(getActivity(), VideoInfoActivity.class)
                        .putParcelableArrayListExtra("video", (ArrayList<? extends Parcelable>) LabelFeedFragment.this.adapter.getData())
                        .putExtra("index", i)
                        .putExtra("page", pageId));
            }
        });
        mRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Runs on each view setup, and lastRefreshTime survives view recreation, so a rebuilt view
        // reloads only when the last refresh is stale.
        refreshIfStale();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected void loadData(final boolean refresh) {
        RxUtils.unsubscribe(requests[0]);
        // When appending to a non-empty list, the last item's targetTime is the cursor; otherwise
        // -1 is sent. The direction is "DOWN" on refresh and "UP" when loading more.
        long time = adapter.getItemCount() > 0 && !refresh ? adapter.getLastData().targetTime : -1;
        requests[0] = ServiceLocator.getApiService().getCategoryFeed(latest ? "data" : "hot", pageId, time, refresh ? "DOWN" : "UP")
                .compose(RxUtils.<Messages.BZ_FEEDS>applySchedulers())
                .subscribe(new HttpCallback<Messages.BZ_FEEDS>() {
                    @Override
                    public void onResult(Messages.BZ_FEEDS feeds, int i) {
                        // Only refresh responses clear the indicator, because only refreshes turn
                        // it on, either here or through the swipe listener.
                        if (refresh) {
                            ((RefreshingCallback) getActivity()).setRefreshing(false);
                        }
                        handleModelResult(refresh, feeds);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        RxUtils.unsubscribeAll(requests);
        super.onDestroyView();
    }

    public void refreshIfStale() {
        long currentTime = System.currentTimeMillis();
        // With lastRefreshTime at 0 this is always true; after a refresh, calls within the next
        // 1800000 ms do nothing.
        if (lastRefreshTime + 1800000 < currentTime) { //30 * 60 * 1000
            // The time is stored before loading, so a repeated call while the request runs does
            // not start a second refresh.
            lastRefreshTime = currentTime;
            loadData(true);
            ((RefreshingCallback) getActivity()).setRefreshing(true);
        }
    }

    /**
     * Shared by both feed fragments; the label flag picks label_item_view or channel_item_view.
     */
    public static class FeedAdapter extends BaseQuickAdapter<FeedInfo, BaseViewHolder> {
        public FeedAdapter(List<FeedInfo> data, boolean label) {
            super(label ? R.layout.label_item_view : R.layout.channel_item_view, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedInfo item, int position) {
            bindItem(helper, item, position);
        }

        /**
         * For type 0, title, duration and cover come from video; any other type takes title and
         * url from image and leaves duration empty. addOnClickListener makes the like view report
         * through onSimpleItemChildClick.
         */
        protected void bindItem(BaseViewHolder helper, FeedInfo item, int position) {
            helper.setText(R.id.title, item.type == 0 ? item.video.title : item.image.title)
                    .setText(R.id.duration, item.type == 0 ? FormatUtils.formatDuration(item.video.duration) : "")
                    .setImageUrl(R.id.cover, item.type == 0 ? item.video.cover : item.image.url)
                    .setText(R.id.like, String.valueOf(item.likes))
                    .setTextLeftDrawable(R.id.like, item.isLike == 1 ? R.drawable.liked : R.drawable.like)
                    .addOnClickListener(R.id.like);
        }
    }
}
