/*
 * Shows one appointment order and lets the viewer act on it, with texts and buttons chosen from
 * the order's status and from whether pageId marks the viewer as the one who placed it. onCreate
 * restores the order and measures the gap between the server clock and the device clock.
 * onViewCreated fills in the fields that never change, then refreshView draws everything that
 * depends on status, including a once-a-second countdown. A button tap goes through onViewClicked
 * to a confirm dialog that calls acceptOrder or completeOrder; each posts the order id, and on a
 * result loadOrder fetches the order again and redraws it. Running subscriptions sit in fixed
 * slots of disposables (0 countdown, 1 accept or complete request, 2 reload), and onDestroyView
 * releases all of them.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TimeFormat;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointOrder;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.usercenter.views.AccountActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppointOrderDetailsFragment extends AppointBaseFragment {

    /**
     * The order on screen. setOrder and loadOrder replace it, onSaveInstanceState keeps it across
     * recreation, and every countdown tick overwrites its now field.
     */
    private AppointOrder order;
    // 80000020: the order was placed by the current user
    private int          pageId;
    // server time minus local time
    private long         timeOffset;

    @BindView(R.id.iv_status)
    ImageView       mIvStatus;
    @BindView(R.id.tv_status)
    TextView        mTvStatus;
    @BindView(R.id.tv_time)
    TextView        mTvTime;
    @BindView(R.id.tv_order_desc)
    TextView        mTvOrderDesc;
    @BindView(R.id.tv_reason)
    TextView        mTvReason;
    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.iv_vip)
    ImageView       mIvVip;
    @BindView(R.id.tv_nickname)
    TextView        mTvNickname;
    @BindView(R.id.tv_appoint_name)
    TextView        mTvAppointName;
    @BindView(R.id.tv_start_time)
    TextView        mTvStartTime;
    @BindView(R.id.tv_count)
    TextView        mTvCount;
    @BindView(R.id.tv_comments)
    TextView        mTvComments;
    @BindView(R.id.tv_ok)
    TextView        mTvOk;
    @BindView(R.id.tv_cancel)
    TextView        mTvCancel;
    @BindView(R.id.step_one)
    TextView        mTvStepOne;
    @BindView(R.id.step_two)
    TextView        mTvStepTwo;
    @BindView(R.id.step_three)
    TextView        mTvStepThree;

    /**
     * Formats the start time, and also update_time whenever no countdown runs; it uses the default
     * locale with literal year, month and day characters in the pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    /**
     * Each writer unsubscribes its own slot before storing a new subscription, so each slot holds
     * at most one live subscription.
     */
    private rx.Subscription[] disposables = new rx.Subscription[3];

    /**
     * The order and page id go into the arguments because onCreate reads them back from there, and
     * arguments survive the fragment being recreated.
     */
    public static AppointOrderDetailsFragment newInstance(int pageId, AppointOrder order) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        bundle.putInt("page_id", pageId);
        AppointOrderDetailsFragment fragment = new AppointOrderDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A saved order wins over the argument, so an order that setOrder or loadOrder refreshed
        // is not rolled back to the one first passed in; pageId never changes, so it always comes
        // from the arguments.
        order = (savedInstanceState != null && savedInstanceState.containsKey("order") ? savedInstanceState : arguments).getParcelable("order");
        pageId = arguments.getInt("page_id");
        // Example: if order.now is 1,000,000 and the device clock reads 990,000, the offset is
        // 10,000 ms; the countdown adds it to local time to estimate server time. It is computed
        // only here, so orders set later keep this offset.
        timeOffset = order.now - System.currentTimeMillis();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current order under the same key lets onCreate prefer it over the argument.
        outState.putParcelable("order", order);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fields that do not depend on status are set here; the VIP icon shows for any
        // role_id above 0, and the type name is looked up in AppState.appointTypes by order.type.
        mTvNickname.setText(order.user.nickname);
        ImageLoader.load(mAvatar, ImageLoader.buildUrl(order.user.avatar));
        mIvVip.setVisibility(order.user.role_id > 0 ? View.VISIBLE : View.GONE);
        mTvAppointName.setText(AppState.appointTypes.get(order.type).name);
        mTvCount.setText(String.format(Locale.getDefault(), "%d局", order.records));
        mTvComments.setText(order.remark);
        refreshView();
    }

    /**
     * Redraws right away, so the view must already be bound when this is called.
     */
    public void setOrder(AppointOrder order) {
        this.order = order;
        refreshView();
    }

    /**
     * Notifies the activity first so the toolbar matches the order, then picks the status line, an
     * optional description and reason, the visible buttons, the status image, the three step
     * labels and the countdown mode; the description and reason rows are hidden when left null.
     */
    private void refreshView() {
        notifyActivity(Action.REFRESH_TOOLBAR, order);
        String status;
        String orderDesc = null;
        String reason = null;
        mTvStartTime.setText(dateFormat.format(new Date(order.start_time)));

        // Status 0 and any value not listed fall to default; the countdown runs only for 3 and
        // default, and only 1, 4, 5 and 8 show a reason line.
        switch (order.status) {
            case 1:
                status = pageId == 80000020 ? "我已取消" : "对方已取消了订单";
                orderDesc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                mTvCancel.setVisibility(View.GONE);
                mTvOk.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                mTvStepOne.setText(pageId == 80000020 ? "订单取消" : "接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待接单" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
            case 2:
                status = "订单超时已取消";
                orderDesc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                mTvCancel.setVisibility(View.GONE);
                mTvOk.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                mTvStepOne.setText(pageId == 80000020 ? "超时取消" : "接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待接单" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
            case 3:
                // Only the placer gets the ok button here; onViewClicked turns a tap on it at
                // status 3 into a completion confirm.
                status = pageId == 80000020 ? "等待确认完成" : "我已接单，等待对方确认";
                if (pageId == 80000020) {
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvOk.setText("确认完成");
                    mTvCancel.setVisibility(View.GONE);
                } else {
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.GONE);
                }
                startCountdown(true);
                mIvStatus.setImageResource(R.drawable.im_three);
                mTvStepOne.setText(pageId == 80000020 ? "约单成功" : "已接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待确认" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
            case 4:
                status = pageId == 80000020 ? "对方拒绝接单" : "我已拒接";
                orderDesc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                mTvCancel.setVisibility(View.GONE);
                mTvOk.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                mTvStepOne.setText(pageId == 80000020 ? "约单失败" : "接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待接单" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
            case 5:
                status = pageId == 80000020 ? "对方已经退单" : "我已退单";
                orderDesc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                mTvCancel.setVisibility(View.GONE);
                mTvOk.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                mTvStepOne.setText(pageId == 80000020 ? "约单失败" : "接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待接单" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
            case 6:
                status = "订单已完成";
                orderDesc = pageId == 80000020 ? String.format(Locale.getDefault(), "订单收入已转入%s账户余额", order.user.nickname) : null;
                // Only the other party gets the ok button here, and onViewClicked opens
                // AccountActivity for it at status 6 or 7.
                if (pageId == 80000020) {
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.GONE);
                } else {
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setText("查看我的账户");
                }
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_four);
                mTvStepOne.setText(pageId == 80000020 ? "约单成功" : "已接单");
                mTvStepTwo.setText(pageId == 80000020 ? "对方已接单" : "对方已确认");
                mTvStepThree.setText("确认完成");
                break;
            case 7:
                status = "订单已超时完成";
                orderDesc = pageId == 80000020 ? String.format(Locale.getDefault(), "订单收入已转入%s账户余额", order.user.nickname) : null;
                if (pageId == 80000020) {
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.GONE);
                } else {
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setText("查看我的账户");
                }
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_four);
                mTvStepOne.setText(pageId == 80000020 ? "约单成功" : "已接单");
                mTvStepTwo.setText(pageId == 80000020 ? "对方已接单" : "对方已确认");
                mTvStepThree.setText("确认完成");
                break;
            case 8:
                status = "订单退款成功";
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                mTvCancel.setVisibility(View.GONE);
                mTvOk.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                mTvStepOne.setText(pageId == 80000020 ? "退款成功" : "接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待接单" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
            default:
                // The other party gets both buttons: cancel, which asks the activity to start
                // cancelling, and ok, which asks to accept. onViewClicked acts on them only when
                // status is exactly 0, so unlisted statuses that land here show buttons that do
                // nothing.
                status = pageId == 80000020 ? "约单成功，等待对方接单" : "等待接单";
                orderDesc = pageId == 80000020 ? "15分钟内对方未接单，订单自动取消" : "15分钟内未接单，订单自动取消";
                if (pageId == 80000020) {
                    mTvOk.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.GONE);
                } else {
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvCancel.setText("拒绝");
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvOk.setText("确认接单");
                }
                startCountdown(true);
                mIvStatus.setImageResource(pageId == 80000020 ? R.drawable.im_two : R.drawable.im_one);
                mTvStepOne.setText(pageId == 80000020 ? "约单成功" : "接单");
                mTvStepTwo.setText(pageId == 80000020 ? "等待接单" : "等待对方确认");
                mTvStepThree.setText("确认完成");
                break;
        }
        mTvStatus.setText(status);
        // TextUtils.isEmpty counts null as empty, so the cases that leave orderDesc or reason null
        // hide those rows.
        if (TextUtils.isEmpty(orderDesc)) {
            mTvOrderDesc.setVisibility(View.GONE);
        } else {
            mTvOrderDesc.setVisibility(View.VISIBLE);
            mTvOrderDesc.setText(orderDesc);
        }

        if (TextUtils.isEmpty(reason)) {
            mTvReason.setVisibility(View.GONE);
        } else {
            mTvReason.setVisibility(View.VISIBLE);
            mTvReason.setText(reason);
        }
    }

    /**
     * Cancels the previous ticker first, so repeated refreshView calls never stack timers; with
     * false it shows update_time as a fixed time instead.
     */
    private void startCountdown(boolean start) {
        RxUtils.unsubscribe(disposables[0]);
        if (start) {
            // ticks every second, starting immediately
            disposables[0] = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS, rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new HttpCallback<Long>() {
                        @Override
                        public void onResult(Long result, int code) {
                            if (result != null) {
                                // Example: local time 2,000,000 plus an offset of 10,000 gives
                                // 2,010,000; with limit_time 2,070,000, formatDuration gets 60,000
                                // ms. The label reads time left until acceptance at status 0,
                                // otherwise time left until completion.
                                order.now = System.currentTimeMillis() + timeOffset;
                                mTvTime.setText(String.format(Locale.getDefault(), order.status == 0 ? "距离接单时间还剩：%s" : "距离完成时间还剩：%s", TimeFormat.formatDuration(order.limit_time - order.now)));
                            }
                        }
                    });
        } else {
            mTvTime.setText(dateFormat.format(new Date(order.update_time)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appoint_order;
    }

    @Override
    public void initViews() {

    }

    /**
     * Releases all three slots, so no ticker or request callback touches views after they are
     * unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.unsubscribe(disposables);
    }

    /**
     * Avatar and nickname open the user's feed. Ok does different things by status: at 0 it
     * confirms acceptance, at 3 it confirms completion, at 6 or 7 it opens the account page, and
     * at any other status it does nothing. Cancel only asks the activity to start cancelling, and
     * only at status 0.
     */
    @OnClick({R.id.avatar, R.id.tv_nickname, R.id.tv_ok, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.tv_nickname:
                openUserFeed(order.user);
                break;
            case R.id.tv_ok:
                switch (order.status) {
                    case 0:
                        DialogHelper.showConfirmDialog(getActivity(), "确定接单？", "接单后，请等待对方确认完成订单，对方操作后才能收到订单金额。如遇特殊情况可以确认接单后取消订单",
                                v -> acceptOrder(), true);
                        break;
                    case 3:
                        DialogHelper.showConfirmDialog(getActivity(), "确定完成订单？", "确认后，订单金额将马上转给对方。订单完成后，如对对方不满意，可以发起申请退款",
                                v -> completeOrder(), true);
                        break;
                    case 6:
                    case 7:
                        startActivity(new Intent(getContext(), AccountActivity.class));
                        break;
                }
                break;
            case R.id.tv_cancel:
                if (order.status == 0) {
                    notifyActivity(Action.START_CANCEL, null);
                }
            default:
                break;
        }
    }

    /**
     * Shows progress and replaces slot 1, which also drops a pending accept request. When
     * checkResponse returns false, result.data.result is taken as an order id and reloaded,
     * leaving the progress open until loadOrder's callback hides it; otherwise progress is hidden
     * here.
     */
    final void completeOrder() {
        showProgress(true, "请稍候...");
        RxUtils.unsubscribe(disposables[1]);
        disposables[1] = ServiceLocator.getOtherService().finishOrder(buildOrderParams())
                .compose(RxUtils.actionTransformer())
                .subscribe(new HttpCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResult(Messages.STR_OBJ result, int code) {
                        if (!checkResponse(result)) {
                            loadOrder((String) result.data.result);
                        } else {
                            showProgress(false, "");
                        }
                    }
                });
    }

    /**
     * Same flow as completeOrder but calls confirmOrder, and it shares slot 1, so starting one
     * cancels a pending call of the other.
     */
    final void acceptOrder() {
        showProgress(true, "请稍候...");
        RxUtils.unsubscribe(disposables[1]);
        disposables[1] = ServiceLocator.getOtherService().confirmOrder(buildOrderParams())
                .compose(RxUtils.actionTransformer())
                .subscribe(new HttpCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResult(Messages.STR_OBJ result, int code) {
                        if (!checkResponse(result)) {
                            loadOrder((String) result.data.result);
                        } else {
                            showProgress(false, "");
                        }
                    }
                });
    }

    /**
     * Hides progress whatever the response, then replaces the order and redraws only when
     * checkResponse returns false; a newer reload cancels an older one through slot 2.
     */
    private void loadOrder(String orderId) {
        RxUtils.unsubscribe(disposables[2]);
        disposables[2] = ServiceLocator.getApiService().getOrderById(orderId)
                .compose(RxUtils.queryTransformer())
                .subscribe(new HttpCallback<Messages.APPOINTS_ORDER_OBJ>() {
                    @Override
                    public void onResult(Messages.APPOINTS_ORDER_OBJ appointsObj, int code) {
                        showProgress(false, "");
                        if (!checkResponse(appointsObj)) {
                            order = (AppointOrder) appointsObj.data.result;
                            refreshView();
                        }
                    }
                });
    }

    /**
     * The only parameter both order actions send is the current order_id under the key orderId.
     */
    private HashMap<String, String> buildOrderParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.order_id);
        return params;
    }
}
