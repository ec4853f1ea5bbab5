/*
 * Shows one channel's feed in a two-column grid and pages through the server using the last item's
 * targetTime. Each response's hot and data lists are merged into one list. The base fragment
 * drives loadData: refresh true fetches a new first page, and false appends. Tapping an item's
 * like view flips its like state locally and sends the toggle. Tapping elsewhere opens
 * VideoInfoActivity with the whole list and the tapped index. The adapter is the shared
 * FeedAdapter in its channel layout, built over the inherited items list.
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
 * 频道内视频
 */

public class ChannelFeedFragment extends BaseFeedFragment<FeedInfo> {
    /**
     * Channel id read from the "id" argument; it is sent with every feed request and passed to
     * VideoInfoActivity as "page".
     */
    private String pageId;
    private int itemSpacing;
    /**
     * Created in onCreateView and returned by createAdapter, so it must be set before anything
     * calls createAdapter.
     */
    private LabelFeedFragment.FeedAdapter adapter;
    /**
     * Slot 0 holds the feed request, unsubscribed before it is reused, and slot 1 the latest like
     * toggle. Both are unsubscribed in onDestroyView.
     */
    private Subscription[] requests = new Subscription[2];

    /**
     * The id travels in the arguments bundle, which Android keeps when it recreates the fragment;
     * onCreate reads it back.
     */
    public static ChannelFeedFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        ChannelFeedFragment fragment = new ChannelFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // false selects the channel item layout in FeedAdapter.
        adapter = new LabelFeedFragment.FeedAdapter(items, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter<FeedInfo, BaseViewHolder> createAdapter() {
        return adapter;
    }

    @Override
    protected void setupViews() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.x14);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(itemSpacing, itemSpacing, true);
        decoration.setIncludeEdge(true);
        mRecycler.addItemDecoration(decoration);
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                if (view.getId() == R.id.like) {
                    FeedInfo feed = ChannelFeedFragment.this.adapter.getItem(i);
                    // Any isLike value other than 1 counts as not liked, so the tap likes it:
                    // likes 5 with isLike 0 becomes 6 and 1, and a second tap returns it to 5 and
                    // 0.
                    if (feed.isLike != 1) {
                        feed.likes++;
                        feed.isLike = 1;
                    } else {
                        feed.likes--;
                        feed.isLike = 0;
                    }
                    // Redraws only this row, so the count and icon change before the server
                    // answers; the empty onResult leaves the local change as it is whatever the
                    // server returns.
                    ChannelFeedFragment.this.adapter.notifyItemChanged(i);

                    // The previous toggle keeps running, so each tap reaches the server.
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
                // The whole adapter list goes along with the tapped index; the cast requires
                // getData to return an ArrayList.
                startActivity(new Intent(getActivity(), VideoInfoActivity.class)
                        .putParcelableArrayListExtra("video", (ArrayList<? extends Parcelable>) ChannelFeedFragment.this.adapter.getData())
                        .putExtra("index", i)
                        .putExtra("page", pageId));
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected void loadData(final boolean refresh) {
        // Cancels any feed request still running so that an older response cannot be applied after
        // a newer one.
        RxUtils.unsubscribe(requests[0]);
        // When appending to a non-empty list, the last item's targetTime is the cursor; a refresh
        // or an empty list sends -1. The direction is "DOWN" on refresh and "UP" otherwise.
        long time = adapter.getItemCount() > 0 && !refresh ? adapter.getLastData().targetTime : -1;
        requests[0] = ServiceLocator.getApiService().getHotCategoryFeed(pageId, time, refresh ? "DOWN" : "UP")
                .compose(RxUtils.<Messages.BZ_FEED>applySchedulers())
                .subscribe(new HttpCallback<Messages.BZ_FEED>() {
                    @Override
                    public void onResult(Messages.BZ_FEED feeds, int i) {
                        List<FeedInfo> result = null;
                        // If any level is missing, result stays null and null is handed to
                        // handleListResult.
                        if (feeds != null && feeds.data != null && feeds.data.result != null) {
                            // Hot items come first, and the data list is appended into the hot
                            // list object itself, which then becomes the result.
                            if (feeds.data.result.hot != null) {
                                copyIds(feeds.data.result.hot);
                                result = feeds.data.result.hot;
                                if (feeds.data.result.data != null) {
                                    copyIds(feeds.data.result.data);
                                    result.addAll(feeds.data.result.data);
                                }
                            } else {
                                // Without a hot list, the data list is used after its ids are
                                // copied in the same way.
                                result = feeds.data.result.data;
                                if (result != null) {
                                    copyIds(result);
                                }
                            }
                        }
                        handleListResult(refresh, result);
                    }
                });
    }

    /**
     * Gives each entry's video, or its image when there is no video, the same id as the feed
     * entry.
     */
    private static void copyIds(List<FeedInfo> feeds) {
        for (FeedInfo feed : feeds) {
            if (feed.video != null) {
                feed.video.id = feed.id;
            } else {
                feed.image.id = feed.id;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels both the feed request and the latest like toggle before the view goes away, so
        // their callbacks do not reach the destroyed view.
        RxUtils.unsubscribeAll(requests);
        super.onDestroyView();
    }
}
