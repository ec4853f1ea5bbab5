/*
 * Shows the user's invite earnings total and a paged list of invite records. The first page loads
 * in onCreate, and further pages load as the list scrolls to its end. loadData handles both cases:
 * it cancels any running request and asks for records before the last loaded record's target_time.
 * Its callback updates the total on a refresh, then passes the records to showList or ends or
 * fails the load-more footer. There is no pull-to-refresh, so the call in onCreate is the only
 * refresh.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caishi.astraealib.http.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.InviteBalanceInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.adapter.InviteBalanceAdapter;
import com.zalleren.appointment.controller.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class MyInviteActivity extends BaseTitleActivity {

  @BindView(R.id.rv) RecyclerView mRv;
  InviteBalanceAdapter adapter;
  @BindView(R.id.tv_invite_balance) TextView mTvInviteBalance;
  /**
   * Only one request is held at a time, and each loadData cancels the one before it.
   */
  private rx.Subscription requests;
  /**
   * Set only from a refresh reply, so later pages do not change the shown total.
   */
  private long sharingFee;
  private View emptyView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_invite);
    ButterKnife.bind(this);
    setToolbarTitle("我的邀请");
    setToolbarMoreVisible(false);
    applyToolbarBackground();
    mRv.setLayoutManager(
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    adapter = new InviteBalanceAdapter(this,
        new ArrayList<InviteBalanceInfo>());
    // Inflated with no parent, so match-parent params (-1, -1) make it fill the list.
    emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
    emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    adapter.setEmptyView(emptyView);
    adapter.setOnLoadMoreListener(() -> loadData(false));
    mRv.setAdapter(adapter);
    loadData(true);
  }

  private void loadData(final boolean refresh) {
    InviteBalanceInfo lastData;
    long target_time;
    // Load-more pages from the target_time of the last loaded record. A refresh, or load-more on
    // an empty list, starts from -1.
    if (!refresh) {
      lastData = adapter.getLastData();
      if (lastData != null) target_time = lastData.target_time;
      else target_time = -1;
    } else {
      target_time = -1;
    }
    RxUtils.unsubscribe(requests);
    requests = ServiceLocator.getApiService()
        .getInvites(target_time, refresh ? "DOWN" : "UP", 0)
        .compose(RxUtils.applyLoadSchedulers())
        .subscribe(new HttpCallback<Messages.INVITE_OBJ>() {
          @Override public void onResponse(Messages.INVITE_OBJ response, int code) {
            if (response != null) {
              if (response.data != null && response.data.result != null) {
                if (refresh) {
                  sharingFee = response.data.result.sharing_fee;
                  mTvInviteBalance.setText(String.valueOf(sharingFee));
                  // Load-more is enabled only after the first successful reply.
                  adapter.setEnableLoadMore(true);
                }
                if (response.data.result.invite_sharing_infos != null
                    && response.data.result.invite_sharing_infos.size() > 0) {
                  showList(refresh, response.data.result.invite_sharing_infos);
                } else {
                  // An empty page ends load-more whether it came from a refresh or from a
                  // load-more.
                  showLoadMoreEnd(refresh);
                }
              } else {
                showToastWithDuration(response.message, Toast.LENGTH_LONG);
                showLoadMoreFail(refresh);
              }
            } else {
              // Code 103 gets the network error text and anything else the server error text. In
              // both cases a failed load-more is then shown on the footer.
              switch (code) {
                case 103:
                  showToastWithDuration(getString(R.string.network_error_msg),
                      Toast.LENGTH_LONG);
                  break;
                default:
                  showToastWithDuration(getString(R.string.server_error_msg),
                      Toast.LENGTH_LONG);
                  break;
              }
              showLoadMoreFail(refresh);
            }
          }
        });
  }

  /**
   * A failed refresh leaves the list as it is. Only a failed load-more marks the footer, posted to
   * the list's queue.
   */
  private void showLoadMoreFail(boolean refresh) {
    if (!refresh) mRv.post(() -> adapter.loadMoreFail());
  }

  private void showLoadMoreEnd(boolean refresh) {
    mRv.post(() -> adapter.loadMoreEnd());
  }

  /**
   * A refresh replaces the rows at once. A later page is appended and load-more is ended together
   * in one posted task.
   */
  private void showList(boolean refresh,
      List<InviteBalanceInfo> list) {
    if (refresh) {
      adapter.setNewData(list);
    } else {
      mRv.post(() -> {
        adapter.addData(list);
        adapter.loadMoreComplete();
      });
    }
  }
}
