/*
 * Shows a paged, pull-to-refresh list of appointment orders for one page id and opens an order's
 * details when it is tapped. onCreate reads the arguments set by newInstance, and onCreateView
 * builds the adapter from any orders kept by the last onDestroyView. onViewCreated wires the
 * RecyclerView, the refresh header and the empty view, and starts a refresh if more than three
 * minutes have passed since the last one. loadOrders serves both pull-down refresh and load-more,
 * keeps one live subscription and picks the received or sent endpoint by page id. Resume, pause
 * and visibility hints send page start and end events keyed by the description.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.config.LabeledCode;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.OrderListController;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.AppointOrder;
import com.zalleren.appointment.ui.appoint.adapter.AppointOrderAdapter;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public class AppointOrderListFragment extends AppFragment {
    AppointOrderAdapter adapter;
    /**
     * Created over the adapter in onViewCreated; list refresh, append and clear go through it, and
     * onDestroyView releases it.
     */
    OrderListController controller;
    private String description;
      /**
       * Time of the last automatic refresh, in milliseconds; because it is a field, a view rebuilt
       * within three minutes of that refresh does not refresh again.
       */
      private long lastRefreshTime;
    private int pageId;
    private String channel;
    /**
     * Orders saved from the adapter in onDestroyView and passed to the next adapter in
     * onCreateView; null on the first creation.
     */
    protected List<AppointOrder> cachedOrders;
    /**
     * The one request in flight; each loadOrders call cancels it before starting another.
     */
    private Subscription subscription;
    private View emptyView;
    TextView emptyText;
    ImageView emptyImage;
    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    /**
     * Copies the entity's code, label and value into the arguments under page_id, description and
     * channel, which onCreate reads back.
     */
    public static AppointOrderListFragment newInstance(LabeledCode entity) {
        Bundle args = new Bundle();
        AppointOrderListFragment fragment = new AppointOrderListFragment();
        args.putInt("page_id", entity.code);
        args.putString("description", entity.label);
        args.putString("channel", entity.value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        pageId = args.getInt("page_id");
        description = args.getString("description");
        channel = args.getString("channel");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built before the view exists, so it is ready when onViewCreated sets it on the list and
        // hands it to the controller.
        adapter = new AppointOrderAdapter(cachedOrders, pageId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = new OrderListController(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        // With no item animator, refreshes and appends update rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Read once when the decoration is created; each item gets this gap above and below,
            // so neighbouring items sit twice the value apart.
            int offset = getResources().getDimensionPixelSize(R.dimen.x43);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = offset;
                outRect.bottom = offset;
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the fragment's adapter field rather than the callback parameter; a null
                // item ends the click without opening details.
                AppointOrder order = AppointOrderListFragment.this.adapter.getItem(position);
                if (order == null) {
                    return;
                }
                startActivity(new Intent(getContext(), AppointOrderDetailsActivity.class)
                        .putExtra("order", order.order_id)
                        .putExtra("page_id", pageId));
            }

        });
        mRecyclerView.setAdapter(adapter);
        PtrHeaderView headerView = PtrHeaderView.create(getContext(), mPtrFrame);
        mPtrFrame.setHeaderView(headerView);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.addPtrUIHandler(headerView);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is switched off while a refresh runs and is switched back on only when
                // a refresh response carries a result list.
                adapter.setEnableLoadMore(false);
                loadOrders(true);
            }
        });
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        // Page ids 80000004 and 80000005 get an empty view only as tall as its content; on every
        // other page the empty view fills the list height.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (pageId == 80000004 || pageId == 80000005) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getString(R.string.no_more_data));
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(() -> loadOrders(false));
        // Refreshes automatically only when more than 180000 ms (3 × 60 × 1000) have passed; the
        // first view always qualifies because lastRefreshTime starts at 0.
        if (mPtrFrame != null && System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000) {
            // Posted to the frame's queue, so the refresh starts after the rest of this setup has
            // run.
            mPtrFrame.post(RefreshRunnable.create(mPtrFrame));
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void initViews() {
    }

    /**
     * Cursor paging: a refresh sends -1 with direction DOWN, and load-more sends the target_time
     * of the adapter's last item with direction UP, or -1 if the adapter has no items; each call
     * asks for ten orders.
     */
    private void loadOrders(final boolean refresh) {
        // Cancelling first means a late answer to an earlier request cannot change the list after
        // a newer request has started.
        RxUtils.unsubscribe(subscription);
        long targetTime = -1;
        if (!refresh) {
            AppointOrder lastItem = adapter.getLastData();
            targetTime = lastItem != null ? lastItem.target_time : -1;
        }
        Observable<Messages.APPOINTS_ORDERS_OBJ> observable;
        // Page id 80000021 uses the received-orders call; any other id, 80000020 included, uses
        // the sent-orders call.
        if (pageId == 80000021) {
            observable = ServiceLocator.getApiService().getReceivedOrders(targetTime, refresh ? "DOWN" : "UP", UserSession.getUser().user_id, channel, 10);
        } else {
            observable = ServiceLocator.getApiService().getSentOrders(targetTime, refresh ? "DOWN" : "UP", UserSession.getUser().user_id, channel, 10);
        }
        subscription = observable.compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.APPOINTS_ORDERS_OBJ>() {
            @Override
              @SuppressLint("SwitchIntDef")
            public void onResult(Messages.APPOINTS_ORDERS_OBJ obj, int code) {
                // A missing body, data or result list counts as failure; code 103 shows the
                // network error text, and every other code shows the server error text.
                if (obj == null || obj.data == null || obj.data.result == null) {
                    String message;
                    switch (code){
                        case 103:
                            message = getString(R.string.network_error_msg);
                            showToast(message);
                            break;
                        default:
                            message = getString(R.string.server_error_msg);
                            showToast(message);
                    }
                    // A failed refresh puts the error image and the same message in the empty view
                    // and closes the pull header; a failed load-more marks the footer as failed
                    // instead.
                    if (refresh) {
                        emptyImage.setImageResource(R.drawable.error);
                        emptyText.setText(message);
                        mPtrFrame.refreshComplete();
                    } else {
                        mRecyclerView.post(() -> adapter.loadMoreFail());
                    }
                    return;
                }
                if (refresh) {
                    adapter.setEnableLoadMore(true);
                }
                // A non-empty result replaces the list on refresh and is appended on load-more; an
                // empty result clears the list on refresh and marks the end of the data on
                // load-more.
                if (obj.data.result.size() > 0) {
                    if (refresh) {
                        controller.refreshItems(obj.data.result);
                        mPtrFrame.refreshComplete();
                    } else {
                        controller.appendItems(obj.data.result);
                        mRecyclerView.post(() -> adapter.loadMoreComplete());
                    }
                } else {
                    if (refresh) {
                        controller.clearItems();
                        mPtrFrame.refreshComplete();
                    } else {
                        mRecyclerView.post(() -> adapter.loadMoreEnd());
                    }
                }
            }
        });
    }

      @Override
      public void onPause() {
          super.onPause();
          // Only the tab the user can see reports a page end, so a hidden tab that pauses with its
          // activity logs nothing.
          if (getUserVisibleHint()) {
              trackPageVisible(false);
          }
      }

      @Override
      public void onResume() {
          super.onResume();
          if (getUserVisibleHint()) {
              trackPageVisible(true);
          }
      }

      /**
       * Sends a page start when visible is true and a page end when it is false; a null
       * description sends neither.
       */
      public void trackPageVisible(boolean visible) {
          if (visible) {
              if (description != null) {
                  EventLogger.onPageStart(description);
              }
          } else {
              if (description != null) {
                  EventLogger.onPageEnd(description);
              }
          }
      }

      @Override
      public void setUserVisibleHint(boolean isVisibleToUser) {
          super.setUserVisibleHint(isVisibleToUser);
          // A hint change before the fragment is resumed sends nothing here, and onResume sends
          // the start event later.
          if (isResumed()) {
              trackPageVisible(isVisibleToUser);
          }
      }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the controller, cancels any pending load so its callback does not reach the
        // destroyed views, and saves the adapter's data in cachedOrders for the next onCreateView.
        controller.release();
        RxUtils.unsubscribe(subscription);
        cachedOrders = adapter.getData();
    }
}
