/*
 * Shows one appointment order. onCreate reads the page type and order id from the intent,
 * loadOrder fetches the order, and showOrderDetails hands it to an AppointOrderDetailsFragment
 * tagged "tag:details". updateToolbar picks the title and the toolbar action from the page type
 * and the order status. onClick uses the same pair to choose a type code for CancelOrderFragment.
 * Child fragments report back through onEvent, which can reload the order, set the title, start a
 * cancel, or replace the cached order.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.http.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.AppointOrder;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.controller.RxUtils;
import rx.Subscription;

public class AppointOrderDetailsActivity extends BaseTitleActivity implements AppointBaseFragment.Callback {
	private String orderId;
	@BindView(R.id.toolbar_tv_more) TextView mToolbarMoreBtn;
	// 80000020: orders placed by the user, 80000021: orders received by the user
	private int pageType;
	private Subscription subscription;
	private AppointOrder order;
	private AppointOrderDetailsFragment detailsFragment;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_order_details);
		ButterKnife.bind(this);
		applyToolbarBackground();
		Intent intent = getIntent();
		pageType = intent.getIntExtra("page_id", 80000020);
		orderId = intent.getStringExtra("order");
		// Without an order id there is nothing to load, so the activity closes at once.
		if (orderId == null) {
			finish();
		} else {
			setToolbarMoreText("取消订单");
			loadOrder();
		}
	}

	private void loadOrder() {
		showProgress(true, "正在加载中");
		// The earlier request is dropped first, so a reload triggered by CANCEL_FINISH cannot be
		// overwritten by an older response.
		RxUtils.unsubscribe(subscription);
		subscription = ServiceLocator.getApiService().getOrderById(orderId)
				.compose(RxUtils.<Messages.APPOINTS_ORDER_OBJ>transformer())
				.subscribe(new HttpCallback<Messages.APPOINTS_ORDER_OBJ>() {
					@Override public void onSuccess(Messages.APPOINTS_ORDER_OBJ response, int code) {
						showProgress(false, "");
						// When handleModelError reports an error response, the activity closes
						// instead of showing the order.
						if (!handleModelError(response)) {
							order = response.data.result;
							showOrderDetails();
						} else {
							finish();
						}
					}
				});
	}

	private void showOrderDetails() {
		updateToolbar();
		// The tag lookup also catches a cached fragment that is no longer in the manager; in that
		// case a new one replaces the container content, otherwise the existing fragment receives
		// the new order.
		if (detailsFragment == null || getSupportFragmentManager().findFragmentByTag("tag:details") == null) {
			detailsFragment = AppointOrderDetailsFragment.newInstance(pageType, order);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, detailsFragment, "tag:details")
					.commit();
		} else {
			detailsFragment.setOrder(order);
		}
	}

	private void updateToolbar() {
		if (pageType == 80000021) {
			setToolbarTitle("收到的订单");
		} else {
			setToolbarTitle("我下的订单");
		}
		// For example, on the received page only status 3 shows the button, and on the placed page
		// status 0 and statuses 6 and 7 show it with different text; every other status hides it.
		if (order != null) {
			if (pageType == 80000021) {
				if (order.status == 3) {
					mToolbarMoreBtn.setVisibility(View.VISIBLE);
					mToolbarMoreBtn.setText("退单");
				} else {
					mToolbarMoreBtn.setVisibility(View.GONE);
				}
			} else {
				if (order.status == 0) {
					mToolbarMoreBtn.setText("取消订单");
					mToolbarMoreBtn.setVisibility(View.VISIBLE);
				} else if (order.status == 6 || order.status == 7) {
					mToolbarMoreBtn.setText("申请退款");
					mToolbarMoreBtn.setVisibility(View.VISIBLE);
				} else {
					mToolbarMoreBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	@OnClick(R.id.toolbar_tv_more) public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_tv_more: {
				if (order == null) {
					return;
				}
				// type stays 0 when status and page type match no case, and then nothing opens;
				// for example, status 3 on page 80000020 does nothing.
				int type = 0;
				switch (order.status) {
					case 0:
						if (pageType == 80000020) {
							type = 80000022;
						}
						break;
					case 3:
						if (pageType == 80000021) {
							type = 80000025;
						}
						break;
					case 6:
					case 7: {
						if (pageType == 80000020) {
							type = 80000023;
						}
					}
					break;
				}
				if (type != 0) {
					getSupportFragmentManager().beginTransaction()
							.add(R.id.container, CancelOrderFragment.newInstance(orderId, type)).addToBackStack(null)
							.commit();
					// The button stays hidden while the cancel fragment is on top; onBackPressed
					// calls updateToolbar to restore it.
					mToolbarMoreBtn.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		// Runs after the back stack pops, so the toolbar matches the order again once the cancel
		// screen is gone.
		updateToolbar();
	}

	@Override public void onEvent(AppointBaseFragment.Action action, Object value) {
		switch (action) {
			case TITLE:
				setToolbarTitle((String) value);
				break;
			case CANCEL_FINISH:
				// Once a cancel completes, the order is fetched again so the details and toolbar
				// show its new status.
				loadOrder();
				break;
			case START_CANCEL:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, CancelOrderFragment.newInstance(orderId, 80000024)).addToBackStack(null)
						.commit();
				mToolbarMoreBtn.setVisibility(View.GONE);
				break;
			case REFRESH_TOOLBAR:
				order = (AppointOrder) value;
				updateToolbar();
				break;
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		RxUtils.unsubscribe(subscription);
	}
}
