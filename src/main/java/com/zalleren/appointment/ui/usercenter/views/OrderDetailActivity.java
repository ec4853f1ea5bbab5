/*
 * Shows a pull-to-refresh, load-more list of OrderDetail records fetched from
 * getOrderHistoryDetail. A pull or the automatic first refresh calls loadData(true), which sends
 * target time -1 with direction DOWN. Reaching the list end calls loadData(false), which sends the
 * last shown item's target_time with direction UP. The single subscription field holds the current
 * request. Each response goes to onDataLoaded, onRequestEmpty or onRequestFailed: on refresh these
 * replace or keep the list and stop the refresh header, and on load more they append and settle
 * the load-more footer.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.OrderDetail;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.adapter.OrderDetailAdapter;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseTitleActivity {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;

    /**
     * Created in onCreate with an empty list. loadData reads its last item to page, and the three
     * result handlers replace, clear or extend its data.
     */
    OrderDetailAdapter adapter;
    private View emptyView;
    private rx.Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);

        setToolbarTitle("明细");
        setToolbarMoreVisible(false);
        applyToolbarBackground();

        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new OrderDetailAdapter(this, new ArrayList<>());
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        // Inflating with a null parent leaves the view without layout params, so MATCH_PARENT is
        // set here to make the empty view fill the list area.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        // Scrolling to the end pages on with loadData(false).
        adapter.setOnLoadMoreListener(() -> loadData(false));
        mRv.setAdapter(adapter);

        PtrHeaderView header = PtrHeaderView.create(this, mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load more stays off while a refresh runs. It is turned back on in loadData only
                // when a refresh response carries a non-null result list.
                adapter.setEnableLoadMore(false);
                loadData(true);
            }
        });

        // start the first refresh once the layout is ready
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    /**
     * 加载数据
     */
    void loadData(boolean isRefresh) {

        // -1 with DOWN is sent for a refresh. A load more replaces it with the last item's
        // target_time, so an item with target_time 1500 sends 1500 with UP.
        long targetTime = -1;

        if (!isRefresh) {
            OrderDetail detail = (OrderDetail) adapter.getLastData();
            targetTime = detail.target_time;
        }

        // The previous request is passed to RxUtils.unsubscribe before the new one is stored, so
        // the field refers to the latest request.
        RxUtils.unsubscribe(subscription);
        subscription = ServiceLocator.getApiService().getOrderHistoryDetail(targetTime, isRefresh ? "DOWN" : "UP", 0)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.DETAIL_OBJ>() {
                    @Override
                    public void onResult(Messages.DETAIL_OBJ obj, int code) {
                        // With a null obj only the code is used: 103 shows the network-error text
                        // and any other code the server-error text. Both cases end the pending
                        // refresh or load more as a failure.
                        if (obj != null) {
                            if (obj.data != null && obj.data.result != null) {

                                if (isRefresh) {
                                    adapter.setEnableLoadMore(true);
                                }

                                // An empty result is not treated as an error. On refresh it clears
                                // the list, and on load more it marks the end.
                                if (obj.data.result.size() > 0) {
                                    onDataLoaded(isRefresh, obj.data.result);
                                } else {
                                    onRequestEmpty(isRefresh);
                                }
                            } else {
                                // A response without data.result shows the server's message and is
                                // handled as a failure.
                                showToastWithDuration(obj.message, 1);
                                onRequestFailed(isRefresh);
                            }
                        } else {
                            switch (code) {
                                case 103:
                                    showToastWithDuration(getString(R.string.network_error_msg), 1);
                                    break;
                                default:
                                    showToastWithDuration(getString(R.string.server_error_msg), 1);
                                    break;
                            }
                            onRequestFailed(isRefresh);
                        }
                    }
                });
    }

    /**
     * Ends whichever indicator the request started: it stops the refresh header, or posts
     * loadMoreFail to the RecyclerView for a load more.
     */
    private void onRequestFailed(boolean isRefresh) {
        if (isRefresh) {
            mPtrFrame.refreshComplete();
        } else {
            mRv.post(() -> adapter.loadMoreFail());
        }
    }

    private void onRequestEmpty(boolean isRefresh) {
        if (isRefresh) {
            // Clearing the backing list and notifying lets the empty view set in onCreate show.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRv.post(() -> adapter.loadMoreEnd());
        }
    }

    /**
     * Refresh swaps in the new page and then stops the header. Load more appends the page and then
     * marks loading complete, both inside one posted Runnable so they run together in that order.
     */
    private void onDataLoaded(boolean isRefresh, List<OrderDetail> result) {
        if (isRefresh) {
            adapter.setNewData(result);
            mPtrFrame.refreshComplete();
        } else {
            mRv.post(() -> {
                adapter.addData(result);
                adapter.loadMoreComplete();
            });
        }
    }
}
