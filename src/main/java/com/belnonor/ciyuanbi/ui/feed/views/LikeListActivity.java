/*
 * Shows a paged list of users for one moment, either the users who liked it or the users who
 * viewed it, chosen by the "page_id" extra. onCreate wires the RecyclerView, the adapter's empty
 * view and its load-more callback, then starts a refresh through loadData. loadData cancels any
 * pending request, asks the API for likers or viewers from a time cursor, and passes the response
 * to showData, showEmpty or showError. Each of those either replaces the list (refresh) or settles
 * the adapter's load-more state (paging). The one subscription field is shared by every request
 * and is cancelled again in onDestroy.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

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
import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.api.ApiProvider;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.belnonor.ciyuanbi.ui.base.BaseTitleActivity;
import com.belnonor.ciyuanbi.ui.feed.adapter.LikeAdapter;

import java.util.List;

import rx.Subscription;

public class LikeListActivity extends BaseTitleActivity{

    /**
     * Injected by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.rv)
    RecyclerView mRecycler;

    LikeAdapter adapter;
    /**
     * Request in flight, replaced on each loadData call after the previous one is unsubscribed.
     */
    private Subscription subscription;
    private String momentId;
    // 0 lists the users who liked the moment, otherwise the users who viewed it
    private int pageType;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Empty view the adapter shows while the list has no items; emptyText and emptyImage sit
     * inside it and switch between the empty and error states.
     */
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        // Binding must come after setContentView and before mRecycler is used below.
        ButterKnife.bind(this);
        setRightActionVisible(false);
        initTitleBar();
        momentId = getIntent().getStringExtra("moment_id");
        pageType = getIntent().getIntExtra("page_id", 0);
        setTitleText(pageType == 0 ? "点赞" : "已查看用户");
        // Starts with no data; items arrive through showData.
        adapter = new LikeAdapter(R.layout.item_like_list, null);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item through the activity's adapter field, not the callback parameter;
                // a null item opens nothing.
                UserInfo userInfo = (UserInfo) LikeListActivity.this.adapter.getItem(position);
                if (userInfo != null) {
                    openUserProfile(userInfo);
                }
            }
        });
        mRecycler.setAdapter(adapter);
        // Reaching the end of the list loads the next page, which takes its cursor from the last
        // item shown.
        adapter.setOnLoadMoreListener(() -> loadData(false));
        // Inflated without a parent, so layout params are set by hand to fill the list.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        adapter.setEmptyView(emptyView);
        // First load is a refresh, with cursor -1.
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        long targetTime;
        // Cancels the earlier request so a stale page or refresh cannot arrive after a newer one.
        RxUtils.unsubscribe(subscription);
        // a refresh starts from -1, loading more continues from the last item's time
        if (isRefresh) {
            targetTime = -1;
        } else {
            targetTime = adapter.getLastData().target_time;
        }
        // pageType 0 calls getLikers, any other value calls getViewers; a refresh sends "DOWN",
        // paging sends "UP", and both pass 0 as the last argument.
        subscription = (pageType==0?ApiProvider.getApiService().getLikers(targetTime, momentId, isRefresh ? "DOWN" : "UP", 0):ApiProvider.getApiService().getViewers(targetTime, momentId, isRefresh ? "DOWN" : "UP", 0))
                         .compose(RxUtils.ioToMain())
                         .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                             @Override
                             public void onResponse(Messages.USERS_OBJ response, int code) {
                                 // A result list with items is shown and an empty one counts as no
                                 // data; a missing response, data or result falls through to the
                                 // code.
                                 if (response != null && response.data != null && response.data.result != null) {
                                     if (response.data.result.size() > 0) {
                                         showData(isRefresh, response.data.result);
                                     } else {
                                         showEmpty(isRefresh);
                                     }
                                 } else {
                                     // Code 100 shows a no-more-data toast and the empty state,
                                     // 103 a network error and any other code a server error.
                                     switch (code) {
                                         case 100:
                                             showToast(getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                             showEmpty(isRefresh);
                                             break;
                                         case 103:
                                             showError(isRefresh, getString(R.string.network_error_msg));
                                             break;
                                         default:
                                             showError(isRefresh, getString(R.string.server_error_msg));
                                             break;
                                     }
                                 }

                             }
                         });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from touching this activity's views after it is
        // destroyed.
        RxUtils.unsubscribe(subscription);
    }

    /**
     * On refresh, the error image and message go into the empty view; when paging, the load-more
     * footer is marked failed. The toast shows in both cases.
     */
    public void showError(boolean isRefresh, String msg) {
        if (isRefresh) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(msg);
        } else {
            // Runs on the RecyclerView's message queue rather than inside the callback.
            mRecycler.post(() -> adapter.loadMoreFail());
        }
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showEmpty(boolean isRefresh) {
        if (isRefresh) {
            emptyImage.setImageResource(R.drawable.empty);
            emptyText.setText(getString(R.string.no_more_data));
            // Clears old rows so the empty view shows after a refresh that returns nothing.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        } else {
            mRecycler.post(() -> adapter.loadMoreEnd());
        }
    }

    public void showData(boolean isRefresh, List<UserInfo> data){
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            mRecycler.post(() -> {
                // Appends the page, then ends the loading state so the next page can be requested.
                adapter.addData(data);
                adapter.loadMoreComplete();
            });
        }

    }
}
