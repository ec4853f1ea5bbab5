/*
 * Lists a user's fans in a pull-to-refresh RecyclerView with paged loading and a follow button on
 * each row. pageId decides whose fans are shown: 80000012 means the logged-in user, and any other
 * value means the user_id extra. Refresh and load-more both go through loadData. Its callback
 * passes the result to showData, showEmpty or showError, which update the adapter and end the
 * refresh or load-more state. Two request slots make a new page request or follow request replace
 * the one before it, and both slots are released in onDestroy.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.caishi.astraealib.http.HttpCallback;
import com.caishi.astraealib.util.ToastUtil;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.feed.adapter.SearchResultAdapter;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;
import com.zalleren.appointment.controller.RxUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MyFansActivity extends BaseTitleActivity {
  @BindView(R.id.ptr) PtrFrameLayout mPtrFrame;
  @BindView(R.id.rv) RecyclerView mRecycler;
  SearchResultAdapter fansAdapter;
  /**
   * Slot 0 holds the current fans page request and slot 1 the current follow request. Each new
   * request of a kind unsubscribes the earlier one of the same kind.
   */
  private rx.Subscription[] requests = new rx.Subscription[2];
  private String userId;
  private int pageId;
  private View emptyView;
  private TextView emptyTv;
  private ImageView emptyIv;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_fans);
    ButterKnife.bind(this);
    applyToolbarBackground();
    // 80000012 is also the default, so a caller that passes no page_id gets the logged-in user's
    // own fans and the mine_fans title.
    pageId = getIntent().getIntExtra("page_id", 80000012);
    userId = getIntent().getStringExtra("user_id");
    initView();
  }

  @SuppressLint("InflateParams") private void initView() {
    setToolbarTitle(pageId == 80000012 ? getString(R.string.mine_fans) : "TA的粉丝");
    setToolbarMoreVisible(false);
    fansAdapter = new SearchResultAdapter();
    mPtrFrame.setPullToRefresh(true);
    mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // Tapping a row opens that user's feed. Tapping a child view only acts on the follow view of a
    // row whose follow_status is not 1, so rows already marked followed send no request.
    mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserInfo info = fansAdapter.getItem(position);
        if (info != null) {
          openUserFeed(info);
        }
      }

      @Override
      public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UserInfo info = (UserInfo) fansAdapter.getItem(position);
        if (view.getId() == R.id.follow && info.follow_status != 1) {
          followUser(info.user_id, position);
        }
      }
    });
    mRecycler.setAdapter(fansAdapter);
    PtrHeaderView header = PtrHeaderView.create(this, mPtrFrame);
    mPtrFrame.setHeaderView(header);
    mPtrFrame.addPtrUIHandler(header);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        // Load-more is turned off while a refresh runs, so a page-up request cannot start at the
        // same time. The refresh callback turns it back on once any response body arrives.
        fansAdapter.setEnableLoadMore(false);
        loadData(true);
      }
    });
    fansAdapter.setOnLoadMoreListener(() -> loadData(false));
    // The view is inflated with no parent, so match-parent layout params (-1, -1) are set by hand
    // to fill the list area.
    emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
    emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    emptyTv = (TextView) emptyView.findViewById(R.id.empty_tv);
    emptyIv = (ImageView) emptyView.findViewById(R.id.empty_iv);
    fansAdapter.setEmptyView(emptyView);
    // Posted so that autoRefresh runs after the frame is attached and laid out. It starts the
    // first load through onRefreshBegin.
    mPtrFrame.post(mPtrFrame::autoRefresh);
  }

  private void followUser(final String userId, final int position) {
    // Guests are sent to the login screen and no follow request is made.
    if (UserSession.isGuest()) {
      startActivity(new Intent(MyFansActivity.this, LoginActivity.class));
    } else {
      RxUtils.unsubscribe(requests[1]);
      UserInfo in = new UserInfo().setUser_id(userId);
      requests[1] = ServiceLocator.getOtherService()
          .followUser(in)
          .compose(RxUtils.applyActionSchedulers())
          .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
            @Override public void onResponse(Messages.BOOL_OBJ response, int code) {
              if (response != null) {
                if (response.data != null && response.data.result != null && response.data.result) {
                  showToastWithDuration("关注成功", Toast.LENGTH_SHORT);
                  // On success only this row is marked followed and redrawn, and the list is not
                  // reloaded.
                  fansAdapter.getItem(position).follow_status = 1;
                  fansAdapter.notifyItemChanged(position);
                } else {
                  showToastWithDuration(response.message, Toast.LENGTH_LONG);
                }
              } else {
                showToastWithDuration(getString(R.string.server_error_msg), Toast.LENGTH_LONG);
              }
            }
          });
    }
  }

  final void loadData(final boolean refresh) {
    // Cancelling the previous page request keeps a late reply from an older request from mixing
    // into the list.
    RxUtils.unsubscribe(requests[0]);
    // A refresh asks for the newest entries with time -1 and direction DOWN. Load-more pages UP
    // from the target_time of the last loaded fan, or from -1 if the list is empty.
    long target_time = -1;
    if (!refresh) {
      UserInfo lastData = fansAdapter.getLastData();
      if (lastData != null) target_time = lastData.target_time;
    }

    requests[0] = ServiceLocator.getApiService()
        .getUserFans(target_time, refresh ? "DOWN" : "UP",
            pageId == 80000012 ? UserSession.getUser().user_id : userId, 0)
        .compose(RxUtils.applyLoadSchedulers())
        .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
          @SuppressLint("SwitchIntDef") @Override
          public void onResponse(Messages.USERS_OBJ response, int code) {
            if (response != null) {
              if (refresh) {
                fansAdapter.setEnableLoadMore(true);
              }
              if (response.data != null
                  && response.data.result != null
                  && response.data.result.size() > 0) {
                showData(refresh, response.data.result);
              } else {
                showEmpty(refresh);
              }
            } else {
              // With no response body, the code decides the outcome: 100 is treated as no more
              // data, 103 as a network failure, and anything else as a server failure.
              switch (code) {
                case 100:
                  showToastWithDuration(getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                  showEmpty(refresh);
                  break;
                case 103:
                  showError(refresh, getString(R.string.network_error_msg));
                  break;
                default:
                  showError(refresh, getString(R.string.server_error_msg));
                  break;
              }
            }
          }
        });
  }

  /**
   * A failed refresh puts the error image and text into the empty view and ends the pull. A failed
   * load-more marks the footer as failed, posted to the list's queue. The error is toasted in both
   * cases.
   */
  public void showError(final boolean refresh, String error) {
    if (refresh) {
      emptyIv.setImageResource(R.drawable.error);
      emptyTv.setText(error);
      mPtrFrame.refreshComplete();
    } else {
      mRecycler.post(() -> fansAdapter.loadMoreFail());
    }
    ToastUtil.show(this, error, Toast.LENGTH_LONG);
  }

  public void showEmpty(boolean refresh) {
    if (refresh) {
      emptyIv.setImageResource(R.drawable.no_friend);
      emptyTv.setText(getString(R.string.no_more_data));
      // The old rows are cleared so the empty view shows instead of stale fans.
      fansAdapter.getData().clear();
      fansAdapter.notifyDataSetChanged();
      mPtrFrame.refreshComplete();
    } else {
      // A load-more that returns nothing ends paging, so the footer stops asking for more.
      mRecycler.post(() -> fansAdapter.loadMoreEnd());
    }
  }

  public void showData(final boolean refresh,
      List<UserInfo> loadedData) {
    if (refresh) {
      fansAdapter.setNewData(loadedData);
      mPtrFrame.refreshComplete();
    } else {
      // Adding the rows and ending load-more are posted together, so they run in that order later
      // on the list's message queue.
      mRecycler.post(() -> {
        fansAdapter.addData(loadedData);
        fansAdapter.loadMoreComplete();
      });
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releasing both requests stops their callbacks from touching this activity's views after it
    // is destroyed.
    RxUtils.unsubscribeAll(requests);
  }
}
