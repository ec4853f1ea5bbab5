/*
 * Shows a paged list of users tied to one moment, read from the launching intent's moment_id and
 * page_id extras. onCreate sets up the list and its empty view and starts the first load;
 * scrolling to the end calls loadMessages(false) to fetch the next page. Each response goes to
 * showData, showEmpty or showError, which branch on the same refresh flag. On refresh they replace
 * the rows or restyle the empty view; on load more they append rows or update the adapter's
 * load-more state. One subscription field is shared: each load cancels the previous request, and
 * onDestroy cancels the last one.
 */
package com.zalleren.appointment.ui.feed.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.feed.adapter.LikeListAdapter;

import java.util.List;

import rx.Subscription;

/**
 * Lists users for one moment, paged by target_time: page_id 0 loads getMomentLikeUsers, and any other
 * value loads getMomentPayUsers.
 */
public class LikeListActivity extends BaseTitleActivity {
    /**
     * Passed unchanged as the moment argument of both API calls.
     */
    private String momentId;
    /**
     * 0 selects the like-user call and its toolbar title; any other value selects the pay-user
     * call and the other title.
     */
    private int pageId;
    @BindView(R.id.rv)
    RecyclerView mRecycler;
    /**
     * Starts with null data; rows arrive only through showData.
     */
    LikeListAdapter adapter;

    private ImageView emptyImage;
    private TextView emptyText;

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        ButterKnife.bind(this);
        setToolbarMoreVisible(false);
        applyToolbarBackground();
        momentId = getIntent().getStringExtra("moment_id");
        pageId = getIntent().getIntExtra("page_id", 0);
        setToolbarTitle(pageId == 0 ? "点赞" : "已查看用户");

        adapter = new LikeListAdapter(R.layout.item_like_list, null);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Any child click opens the feed of the user at that position; a null item is ignored.
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the activity's adapter field, because the listener parameter of the same
                // name hides it.
                UserInfo data = LikeListActivity.this.adapter.getItem(position);
                if (data != null) {
                    openUserFeed(data);
                }
            }
        });
        mRecycler.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> loadMessages(false));
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);// 添加默认视图
        // MATCH_PARENT lets the empty view fill the list area instead of wrapping its content.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        // Must be attached before the first load, so that showError and showEmpty have an icon and
        // text to change on a refresh.
        adapter.setEmptyView(emptyView);
        loadMessages(true);
    }

    /**
     * Holds the one request in flight; each new load replaces it.
     */
    private Subscription subscription;

    /**
     * Refresh sends -1 with direction "DOWN"; load more sends the last row's target_time with
     * "UP". For example, if the last row has target_time 1500 and pageId is 0, this calls
     * getMomentLikeUsers(1500, momentId, "UP", 0).
     */
    final void loadMessages(final boolean refresh) {
        // Cancels the earlier request first, so an older response cannot replace or append rows
        // after a newer one.
        RxUtils.unsubscribe(subscription);
        // -1 asks for the newest page; loading more continues from the last item's time
        long targetTime = refresh ? -1 : adapter.getLastData().target_time;
        subscription = (pageId == 0 ? ServiceLocator.getApiService().getMomentLikeUsers(targetTime, momentId,
                refresh ? "DOWN" : "UP", 0) : ServiceLocator.getApiService().getMomentPayUsers(targetTime, momentId,
                refresh ? "DOWN" : "UP", 0))
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ obj, int code) {
                        // A null payload at any level is handled by code. 100 shows a no-more-data
                        // toast and the empty state, 103 shows the network error, and any other
                        // code shows the server error. The return keeps null data from reaching
                        // showData.
                        if (obj == null || obj.data == null || obj.data.result == null) {
                            switch (code) {
                                case 100:
                                    showToastWithDuration(getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                    showEmpty(refresh);
                                    break;
                                case 103:
                                    showError(refresh, getString(R.string.network_error_msg));
                                    break;
                                default: {
                                    showError(refresh, getString(R.string.server_error_msg));
                                }
                                break;
                            }
                            return;
                        }
                        // An empty list counts as no more data for the current mode, with no
                        // toast.
                        if (obj.data.result.size() > 0) {
                            showData(refresh, obj.data.result);
                        } else {
                            showEmpty(refresh);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so its callback does not touch this activity's views after
        // it is destroyed.
        RxUtils.unsubscribe(subscription);
    }

    /**
     * On refresh, switches the empty view to the error icon and message; on load more, marks the
     * load as failed. The toast is shown in both cases.
     */
    public void showError(final boolean refresh, final String msg) {
        if (refresh) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(msg);
        } else {
            // Posting queues the adapter call on the list's message queue, so it runs later on the
            // UI thread instead of inside the callback.
            mRecycler.post(() -> adapter.loadMoreFail());
        }

        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public void showEmpty(final boolean refresh) {
        if (refresh) {
            emptyImage.setImageResource(R.drawable.empty);
            emptyText.setText(getString(R.string.no_more_data));

            // Clears the existing rows so the empty view is shown instead of stale data.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        } else {
            mRecycler.post(() -> adapter.loadMoreEnd());
        }
    }

    /**
     * Refresh replaces all rows. Load more appends the rows and then marks the load complete, both
     * in one posted runnable, so the two steps run together and in that order.
     */
    public void showData(final boolean refresh, final List<UserInfo> data) {
        if (refresh) {
            adapter.setNewData(data);
        } else {
            mRecycler.post(() -> {
                adapter.addData(data);
                adapter.loadMoreComplete();
            });
        }
    }
}
