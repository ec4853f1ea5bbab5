/*
 * Lists the users whom the signed-in user has blacklisted and lets them remove entries. onCreate
 * builds the adapter, the item listeners and the empty view, then loads the first page.
 * loadBlacklist fetches pages of 10 and passes the result to showUsers, onLoadEmpty or
 * onLoadFailed, depending on whether the call was a refresh or a load-more. Tapping a row's chat
 * child removes that user from the blacklist on the server and in RongIMClient, and tapping the
 * row itself opens the user's feed. finish reports the remaining row count to the caller.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.adapter.UserInfoAdapter;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

public class BlacklistActivity extends BaseTitleActivity {

    @BindView(R.id.rv)
    RecyclerView mRv;

    /**
     * Holds the rows on screen; the last row's target_time is the cursor for the next page.
     */
    UserInfoAdapter adapter;

    private View emptyView;

    /**
     * Slot 0 holds the pending removal and slot 1 the pending page load. Each new request cancels
     * the one in its slot, and onDestroy cancels both.
     */
    private Subscription[] subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setToolbarTitle("黑名单");
        setToolbarMoreVisible(false);
        subscriptions = new Subscription[2];
        // The adapter starts with no data; the first page arrives from loadBlacklist(true).
        adapter = new UserInfoAdapter(R.layout.item_blacklist, null);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(manager);
        //noinspection deprecation
        mRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // The item is read at tap time, and the success callback later removes the row at
                // this same position.
                final UserInfo item = adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.chat:
                        // Guests are sent to login, and nothing is removed.
                        if (UserSession.isGuest()) {
                            startActivity(new Intent(BlacklistActivity.this, LoginActivity.class));
                        } else {
                            RxUtils.unsubscribe(subscriptions[0]);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("des_user_id", item.user_id);
                            params.put("state", "0");
                            subscriptions[0] = ServiceLocator.getOtherService().setLiveBlack(params)
                                    .compose(RxUtils.mainScheduler())
                                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                                        @Override
                                        public void onResult(Messages.BOOL_OBJ obj, int code) {
                                            if (obj != null) {
                                                // Only a true result shows the success toast and
                                                // drops the row. A false or missing result shows the
                                                // server's message, and no response at all shows the
                                                // generic server error.
                                                if (obj.data != null && obj.data.result != null && obj.data.result) {
                                                    showToast("移除黑名单成功");
                                                    adapter.remove(position);
                                                } else {
                                                    showToast(obj.message);
                                                }
                                            } else {
                                                showToast(getString(R.string.server_error_msg));
                                            }

                                        }
                                    });
                            // This runs right after the server request is sent, without waiting
                            // for its answer, so the chat client removal happens even if the
                            // server refuses.
                            RongIMClient.getInstance().removeFromBlacklist(item.user_id, null);
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                UserInfo userInfo = adapter.getItem(i);
                openUserFeed(userInfo);
            }
        });
        adapter.setOnLoadMoreListener(() -> loadBlacklist(false));
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        mRv.setAdapter(adapter);
        // Load-more stays off until the first page answers, so it cannot fire before a cursor row
        // exists.
        adapter.setEnableLoadMore(false);
        loadBlacklist(true);
    }

    private void loadBlacklist(final boolean refresh) {
        // A refresh asks from -1 in the "DOWN" direction. A load-more asks "UP" from the last
        // row's target_time, so it needs at least one row in the adapter.
        long min = refresh ? -1 : this.adapter.getLastData().target_time;
        RxUtils.unsubscribe(subscriptions[1]);
        subscriptions[1] = ServiceLocator.getApiService().getLiveBlacks(min, refresh ? "DOWN" : "UP", 10)
                .compose(RxUtils.ioScheduler())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ obj, int code) {
                        if (obj != null && obj.data != null && obj.data.result != null) {
                            if (refresh) {
                                adapter.setEnableLoadMore(true);
                            }
                            // An empty page on refresh clears the rows so the empty view shows; an
                            // empty page on load-more marks the end of the list.
                            if (obj.data.result.size() > 0) {
                                showUsers(refresh, obj.data.result);
                            } else {
                                onLoadEmpty(refresh);
                            }
                        } else {
                            // Code 103 shows the network error text and any other code shows the
                            // server error text; onLoadFailed runs in both cases.
                            switch (code) {
                                case 103:
                                    showToast(getString(R.string.network_error_msg));
                                    break;
                                default:
                                    showToast(getString(R.string.server_error_msg));
                                    break;
                            }
                            onLoadFailed(refresh);
                        }
                    }
                });
    }

    private void onLoadFailed(boolean refresh) {
        // A failed refresh leaves the list as it is; only a failed load-more is reported to the
        // adapter.
        if (!refresh) {
            // Adapter updates for load-more go through mRv.post, which runs them on the UI thread.
            mRv.post(() -> adapter.loadMoreFail());
        }
    }

    private void onLoadEmpty(boolean refresh) {
        if (refresh) {
            this.adapter.getData().clear();
            this.adapter.notifyDataSetChanged();
        } else {
            mRv.post(() -> adapter.loadMoreEnd());
        }
    }

    private void showUsers(boolean refresh, List<UserInfo> homeUsers) {
        if (refresh) {
            // A refresh replaces every row, while a load-more appends the new rows and ends the
            // loading state.
            this.adapter.setNewData(homeUsers);
        } else {
            mRv.post(() -> {
                adapter.addData(homeUsers);
                adapter.loadMoreComplete();
            });
        }
    }

    @Override
    public void finish() {
        // Every call to finish, including back navigation, returns RESULT_OK with the remaining
        // row count under "size".
        Intent data = new Intent();
        data.putExtra("size", adapter.getData().size());
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscriptions);
    }
}
