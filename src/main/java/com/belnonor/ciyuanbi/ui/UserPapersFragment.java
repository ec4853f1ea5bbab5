/*
 * Lists a user's wallpapers in a three-column grid on top of BaseFeedFragment, loading pages of 12
 * through one of two endpoints depending on whether the user is the signed-in one. Paging uses the
 * last item's targetTime as a cursor, and results go to the inherited handleModelResult. Tapping
 * the like view flips the like locally and sends a request; tapping an item opens
 * VideoInfoActivity with the full list and the tapped index.
 */
package com.belnonor.ciyuanbi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.api.ApiService2;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.belnonor.ciyuanbi.video.VideoInfoActivity;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class UserPapersFragment extends BaseFeedFragment<FeedInfo> {
    /**
     * Grid spacing in pixels, filled in by UserPapersFragment_ViewBinding.
     */
    @BindDimen(R.dimen.x11)
    int mHspace;
    /**
     * Extra top offset for the first row, filled in by UserPapersFragment_ViewBinding.
     */
    @BindDimen(R.dimen.toolbar_height)
    int mTop;
    private PapersAdapter adapter;
    /**
     * Selects getUserSelfWallpapers over getUserWallpapers in loadData.
     */
    private boolean isSelf;
    private String userId;
    /**
     * Slot 0 holds the feed load, cancelled before being replaced, and slot 1 the latest like
     * request.
     */
    private Subscription[] requests = new Subscription[2];

    /**
     * Arguments go in a Bundle so that onCreate can read them back.
     */
    public static UserPapersFragment newInstance(String userId, boolean isSelf) {
        UserPapersFragment fragment = new UserPapersFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelf", isSelf);
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isSelf = args.getBoolean("isSelf");
        userId = args.getString("userId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built before the base view setup because createAdapter returns this field; it wraps the
        // base class's items list.
        adapter = new PapersAdapter(items);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter<FeedInfo, BaseViewHolder> createAdapter() {
        return adapter;
    }

    @Override
    protected void setupViews() {
        mRecycler.addItemDecoration(new GridSpacingItemDecoration(mHspace, mHspace, false, false, true) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // First-row items get the toolbar height as their top offset, replacing the
                // decoration's top spacing.
                if (isFirstRow(pos, getSpanCount(parent))) {
                    outRect.top = UserPapersFragment.this.mTop;
                }
            }
        });
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.like) {
                    FeedInfo info = UserPapersFragment.this.adapter.getItem(position);
                    // Toggles locally before the request: likes 10 with isLike 0 becomes 11 with
                    // isLike 1; any isLike other than 1 counts as not liked.
                    if (info.isLike != 1) {
                        info.likes++;
                        info.isLike = 1;
                    } else {
                        info.likes--;
                        info.isLike = 0;
                    }
                    UserPapersFragment.this.adapter.notifyItemChanged(position);
                    // A new tap leaves the previous like request running, so each reaches the
                    // server.
                    requests[1] = ServiceLocator.getOtherService().likeWallpaper(info.id)
                            .compose(RxUtils.applySchedulers())
                            .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                                // The result is ignored, so the local count is kept whatever the
                                // server answers.
                                @Override
                                public void onResult(Messages.BOOL_OBJ bool_obj, int status) {
                                }
                            });
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // VideoInfoActivity receives the whole loaded list, the tapped index, the user id
                // and the source tag user_papers.
                startActivity(new Intent(getActivity(), VideoInfoActivity.class)
                        .putParcelableArrayListExtra("video", (ArrayList<? extends Parcelable>)
                                UserPapersFragment.this.adapter.getData())
                        .putExtra("index", position)
                        .putExtra("userId", userId)
                        .putExtra("page", "user_papers"));
            }
        });
    }

    @Override
    protected void loadData(final boolean pull2refresh) {
        // A running feed load is cancelled first so its response cannot land after this one.
        RxUtils.unsubscribe(requests[0]);
        // time stays -1 on refresh or when the list is empty; otherwise the last item's targetTime
        // is the cursor, sent with DOWN for refresh or UP for more.
        long time = -1;
        FeedInfo info = adapter.getLastData();
        if (!pull2refresh && info != null) {
            time = info.targetTime;
        }
        ApiService2 service = ServiceLocator.getOtherService();
        rx.Observable<Messages.BZ_FEEDS> api = isSelf
                ? service.getUserSelfWallpapers(12, time, pull2refresh ? "DOWN" : "UP")
                : service.getUserWallpapers(12, time, pull2refresh ? "DOWN" : "UP", userId);
        requests[0] = api.compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.BZ_FEEDS>() {
            @Override
            public void onResult(Messages.BZ_FEEDS result, int status) {
                // The inherited handleModelResult receives the refresh flag along with the result.
                handleModelResult(pull2refresh, result);
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    public class PapersAdapter extends LabelFeedFragment.FeedAdapter {
        /**
         * Badge colours: the primary colour for in review, #333333 for recommended.
         */
        private int primaryColor = UserPapersFragment.this.getContext().getResources().getColor(R.color.colorPrimary2);
        private int defaultTextColor = Color.parseColor("#333333");

        public PapersAdapter(List<FeedInfo> data) {
            super(data, true);
        }

        @Override
        protected void convert(com.caishi.astraealib.adapter.BaseViewHolder helper, FeedInfo item, int position) {
            // Delegates to bindItem so the state badge is added on top of the base binding.
            bindItem(helper, (FeedInfo) item, position);
        }

        @Override
        protected void bindItem(com.caishi.astraealib.adapter.BaseViewHolder holder, FeedInfo info, int position) {
            super.bindItem(holder, info, position);
            // The badge shows only for status -1 (in review) or 2 (recommended); any other status
            // hides it.
            holder.setVisible(R.id.state, info.status==-1 || info.status==2)
                    .setText(R.id.state, info.status == -1 ? "审核中" : "已推荐")
                    .setTextColor(R.id.state, info.status == -1 ? primaryColor : defaultTextColor)
                    .setBackgroundRes(R.id.state, info.status == -1 ? R.drawable.bg_state_inreview_paper
                            : R.drawable.bg_state_recommend_paper);
        }
    }

    public void scrollToTop() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the feed load and the latest like request when the view goes away.
        RxUtils.unsubscribeAll(requests);
    }
}
