/*
 * Shows the evaluations returned by getEvaluations for the user id passed in the "user_id" intent
 * extra, with pull-to-refresh and load more. The activity closes at once when that id is missing
 * or empty. Refresh calls loadData(true), which sends target time -1 with DOWN; load more calls
 * loadData(false), which sends the last item's target_time with UP. The one-slot subscriptions
 * array holds the request in flight and is handed to RxUtils.unsubscribe in onDestroy.
 * onDataLoaded replaces or appends results, while onRequestFailed handles an empty page by
 * clearing the list or ending load more.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.LiveEvaluateInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.adapter.LiveEvaluateAdapter;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RatingActivity extends BaseTitleActivity {

    LiveEvaluateAdapter adapter;

    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;
    @BindView(R.id.rv)
    RecyclerView mRecycler;

    private String userId;
    private View emptyView;
    private TextView emptyText;

    /**
     * Has one slot, reused by every loadData call: the previous entry goes to RxUtils.unsubscribe
     * before the new request is stored. onDestroy passes the whole array.
     */
    private rx.Subscription[] subscriptions = new rx.Subscription[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ButterKnife.bind(this);

        setToolbarTitle("收到的评价");
        setToolbarMoreVisible(false);
        applyToolbarBackground();

        userId = getIntent().getStringExtra("user_id");
        // Returning right after finish skips the list setup and the first refresh, so no request
        // is made without a user id.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new LiveEvaluateAdapter();
        // Load more starts disabled and is switched on by the first response to a refresh.
        adapter.setEnableLoadMore(false);
        // Inflating against mRecycler without attaching keeps the layout's own root params.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, mRecycler, false);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        // Replaces the empty view's text with rating_no_more_data.
        emptyText.setText(getString(R.string.rating_no_more_data));
        adapter.setEmptyView(emptyView);

        PtrHeaderView header = PtrHeaderView.create(this, mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load more is off while a refresh runs. Any refresh response turns it back on
                // before its result is checked.
                adapter.setEnableLoadMore(false);
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(() -> loadData(false));
        mRecycler.setAdapter(adapter);

        // start the first refresh once the layout is ready
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    /**
     * 加载数据
     */
    void loadData(final boolean isRefresh) {

        long targetTime = -1;

        if (!isRefresh) {

            List<LiveEvaluateInfo> datas = adapter.getData();
            // Pages from the last item's target_time, so 1500 is sent with UP. If that item is
            // null, -1 is kept.
            LiveEvaluateInfo info = datas.get(datas.size() - 1);
            if (info != null) {
                targetTime = info.target_time;
            }
        }

        RxUtils.unsubscribe(subscriptions[0]);
        subscriptions[0] = ServiceLocator.getOtherService().getEvaluations(targetTime, userId, isRefresh ? "DOWN" : "UP", 10)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.EVALUATION_OBJ>() {
                    @Override
                    public void onResult(Messages.EVALUATION_OBJ obj, int code) {
                        // Enabled for every refresh response, including missing data and a null
                        // obj. Load more responses leave the setting as it is, apart from an empty
                        // page.
                        if (isRefresh) {
                            adapter.setEnableLoadMore(true);
                        }

                        if (obj != null) {
                            if (obj.data != null && obj.data.result != null) {
                                if (obj.data.result.size() > 0) {
                                    onDataLoaded(isRefresh, obj.data.result);
                                } else {
                                    // An empty page disables load more and goes through
                                    // onRequestFailed. On refresh that clears the list, and on
                                    // load more it marks the end.
                                    adapter.setEnableLoadMore(false);
                                    onRequestFailed(isRefresh);
                                }
                            } else {
                                showToast(obj.message);
                                // Missing data or result shows the server message. It then stops
                                // the refresh header, or posts loadMoreFail for a load more.
                                if (isRefresh) mPtrFrame.refreshComplete(); else mRecycler.post(() -> adapter.loadMoreFail());
                            }
                        } else {
                            // A null obj gets the generic server-error toast, whatever the code.
                            showToast(getString(R.string.server_error_msg));
                            if (isRefresh) mPtrFrame.refreshComplete(); else mRecycler.post(() -> adapter.loadMoreFail());
                        }
                    }
                });
    }

    /**
     * Called only for an empty result page. A refresh clears the list so the empty view can show,
     * and a load more posts loadMoreEnd.
     */
    private void onRequestFailed(boolean isRefresh) {
        if (isRefresh) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> adapter.loadMoreEnd());
        }
    }

    /**
     * Refresh replaces the data and then stops the header. Load more appends and then marks
     * completion inside one posted Runnable.
     */
    private void onDataLoaded(boolean isRefresh, List<LiveEvaluateInfo> result) {
        if (isRefresh) {
            adapter.setNewData(result);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> {
                adapter.addData(result);
                adapter.loadMoreComplete();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscriptions);
    }

}
