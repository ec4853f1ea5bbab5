/*
 * Drives a moment feed screen from network and local-cache sources. The first loadMoments call for
 * most feed codes goes through loadCachedMoments, which shows stored moments and then re-enters
 * loadMoments for a network refresh; later calls go straight to the repository. Results return
 * through HttpCallback to the attached view, which refresh() clears and attachView() restores. A
 * successful red-packet payment chains into a detail fetch that updates the view.
 */
package com.zalleren.appointment.ui.feed.moment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ApiService2;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.repository.CachedMomentRepository;

import rx.Observable;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads, likes, pays for and deletes feed moments. Each request kind owns one slot in
 * subscriptions, so starting a request cancels the earlier one of the same kind; a like leaves
 * the earlier like running.
 */
public class MomentPresenterImpl implements MomentContract.MomentPresenter {

    private MomentContract.MomentView view;
    private final CachedMomentRepository repository;
    /**
     * Slots used here are 0 (network page), 1 (like), 3 (paid-moment detail), 6 (delete), 8 (cache
     * read), 11 (payment) and 12 (hot users).
     */
    private final Subscription[] subscriptions;
    private final Context context;
    /**
     * Stays true until the first cache read answers; while it is true, loadMoments routes
     * non-exempt codes through loadCachedMoments.
     */
    private boolean useCache = true;
    private int lastCode = -1;
    /**
     * Set once at construction and used only to pick the no-more-data message, independent of the
     * code passed to loadMoments.
     */
    private final int feedType;

    public MomentPresenterImpl(Context context,
                               MomentContract.MomentView view,
                               CachedMomentRepository repository,
                               int feedType) {
        this.view = view;
        this.context = context;
        this.repository = repository;
        this.subscriptions = new Subscription[13];
        this.feedType = feedType;
        // Hands this presenter back to the view through its Callback before any load is requested.
        view.onResult(this);
    }

    @Override
    public void refresh() {
        // Cancels every pending request and drops the view, so loadMoments returns early until
        // attachView supplies a new one.
        RxUtils.unsubscribeAll(subscriptions);
        this.view = null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks run independently. Request 113 counts only with RESULT_OK and reads a
        // Parcelable "moment" extra, while request 115 refreshes the view whatever the result
        // code.
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            MomentInfo moment = data.getParcelableExtra("moment");
            view.addMoment(moment);
        }
        if (requestCode == 115) {
            view.onRefresh();
        }
    }

    @Override
    public void attachView(MomentContract.MomentView view) {
        this.view = view;
    }

    @Override
    public void loadMoments(final boolean refresh, final int code, final String distance) {
        if (view == null) {
            return;
        }
        // The first load of most feeds shows locally cached moments before fetching
        if (!useCache || code == 80000007 || code == 80000004) {
            // Codes 80000007 and 80000004 always take this network branch, as does every code once
            // useCache is false; each call cancels the previous page request in slot 0.
            RxUtils.unsubscribe(subscriptions[0]);
            // A refresh always sends -1; a later page sends the target_time of the view's current
            // moment, or -1 if the view has none.
            long target = -1L;
            if (!refresh) {
                MomentInfo moment = view.getCurrentMoment();
                if (moment != null) {
                    target = moment.target_time;
                }
            }
            subscriptions[0] = repository.fetchMoments(refresh, target, code, distance)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new HttpCallback<List<MomentInfo>>() {

                        @Override
                        @SuppressLint("SwitchIntDef")
                        public void onResponse(final List<MomentInfo> result, int code) {
                            // The view may have been dropped by refresh() while the request was in
                            // flight, and in that case the whole response is skipped.
                            if (view != null) {
                                if (result != null) {
                                    if (refresh) {
                                        view.setLoading(true);
                                    }
                                    // For an empty non-null list, setLoadMoreEnabled receives the
                                    // refresh flag: true after a refresh and false after a later
                                    // page.
                                    if (result.size() > 0) {
                                        view.appendMoments(refresh, result);
                                    } else {
                                        view.setLoadMoreEnabled(refresh);
                                    }
                                } else {
                                    // A null result means failure, and this switch reads the
                                    // callback's own code, which shadows the feed code argument.
                                    // 100 shows a no-more-data toast and sets load-more as above,
                                    // 103 reports a network error, and any other value reports a
                                    // server error.
                                    switch (code) {
                                        case 100:
                                            // The message depends on the feedType field, so a
                                            // presenter built with 80000001 uses the
                                            // following-specific string.
                                            view.showToastWithDuration(context.getString(feedType == 80000001
                                                    ? R.string.following_no_more_data
                                                    : R.string.no_more_data), Toast.LENGTH_SHORT);
                                            view.setLoadMoreEnabled(refresh);
                                            break;
                                        case 103:
                                            view.showError(refresh, context.getString(R.string.network_error_msg));
                                            break;
                                        default:
                                            view.showError(refresh, context.getString(R.string.server_error_msg));
                                            break;
                                    }
                                }
                            }
                        }
                    });
        } else {
            loadCachedMoments(code, distance);
        }
    }

    @Override
    public void loadHotUsers(int code, final boolean isRefresh, int page, long targetUserId) {
        // Any other code leaves the view untouched. For this code, page size is fixed at 10 and a
        // new request replaces the one in slot 12.
        if (code == 80000017) {
            RxUtils.unsubscribe(subscriptions[12]);
            subscriptions[12] = ServiceLocator.getApiService()
                    .getHotFeed(targetUserId, page, 10)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new HttpCallback<Messages.MAIN_FEED_OBJ>() {
                        @Override
                        public void onResponse(Messages.MAIN_FEED_OBJ result, int code) {
                            // Any level of the nested response may be null, and a gap at any level
                            // skips the update.
                            if (result != null && result.data != null && result.data.result != null) {
                                view.showUsers(isRefresh, result.data.result.hot_avatar_users);
                            }
                        }
                    });
        }
    }

    @Override
    public void likeMoment(final MomentInfo moment, boolean isLike) {
        if (UserSession.isGuest()) {
            view.gotoLogin();
        } else {
            // The moment is changed locally before the request is sent: liking a moment with
            // like_count 5 makes it 6 with like_status 1, and unliking it makes it 4.
            moment.like_status = isLike ? 1 : 0;
            moment.like_count += isLike ? 1 : -1;
            ApiService2 service = ServiceLocator.getOtherService();
            HashMap<String, String> params = new HashMap<>();
            params.put("moment_id", moment.moment_id);
            params.put("user_id", UserSession.getUser().user_id);
            params.put("des_user_id", moment.user_id);
            Observable obs;
            // The endpoint follows the status just written, so isLike true calls likeMoment and
            // false calls unlikeMoment.
            if (moment.like_status == 0) {
                obs = service.unlikeMoment(params);
            } else {
                obs = service.likeMoment(params);
            }
            // The response body is ignored, so the local counts stand whatever the server returns.
            subscriptions[1] = obs.compose(RxUtils.applyAsyncSchedulers())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResponse(Messages.BOOL_OBJ result, int code) {
                        }
                    });
        }
    }

    @Override
    public void payRedPacket(final MomentInfo moment) {
        // Progress stays visible through the payment and, on success, until refreshPaidMoment's
        // detail response hides it.
        view.showProgress(true, "正在支付...");
        RxUtils.unsubscribe(subscriptions[11]);
        // The payer is the session user, the payee is the moment's author and the amount is the
        // moment's price; pay_style and pay_type are fixed values.
        PayInfo payInfo = new PayInfo();
        payInfo.content = context.getString(R.string.desc_red_packet);
        payInfo.des_user_id = moment.user.user_id;
        payInfo.user_id = UserSession.getUser().user_id;
        payInfo.moment_id = moment.moment_id;
        payInfo.pay_style = 1;
        payInfo.pay_type = 3;
        payInfo.total_fee = moment.price;
        subscriptions[11] = ServiceLocator.getOtherService()
                .submitVirtualPay(payInfo)
                .compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ result, int code) {
                        if (result != null) {
                            // Only an explicit true result chains into the detail fetch. A false
                            // or missing result shows the server's message, and a null response
                            // shows the generic network error.
                            if (result.data != null && result.data.result != null && result.data.result) {
                                refreshPaidMoment(moment);
                            } else {
                                view.showProgress(false, "");
                                view.showToastWithDuration(result.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            view.showProgress(false, "");
                            view.showToastWithDuration(context.getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Fetches the paid moment's current detail, passes it to removeMoment and then calls
     * showPayDialog(false, null); a null moment does nothing.
     */
    public void refreshPaidMoment(MomentInfo moment) {
        if (moment != null) {
            RxUtils.unsubscribe(subscriptions[3]);
            subscriptions[3] = ServiceLocator.getApiService()
                    .getMomentDetail(moment.moment_id)
                    .compose(RxUtils.applyAsyncSchedulers())
                    .subscribe(new HttpCallback<Messages.MOMENT_OBJ>() {
                        @Override
                        public void onResponse(Messages.MOMENT_OBJ result, int code) {
                            // Progress is hidden before the response is inspected, so every
                            // outcome clears the progress shown by payRedPacket.
                            view.showProgress(false, "");
                            if (result != null) {
                                if (result.data != null && result.data.result != null) {
                                    view.showToastWithDuration("支付成功", Toast.LENGTH_SHORT);
                                    view.removeMoment(result.data.result);
                                    view.showPayDialog(false, null);
                                } else {
                                    view.showToastWithDuration(result.message, Toast.LENGTH_SHORT);
                                }
                            } else {
                                view.showToastWithDuration(context.getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    @Override
    public void deleteMoment(String opeUserId, String desUserId, String momentId, int status, final int position) {
        // A new delete replaces any delete still pending in slot 6. On success the list position
        // goes to showCount; otherwise a failure toast is shown.
        RxUtils.unsubscribe(subscriptions[6]);
        subscriptions[6] = ServiceLocator.getApiService()
                .deleteMoment(buildDeleteParams(opeUserId, desUserId, momentId, status))
                .compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ result, int code) {
                        if (result != null && result.data != null && result.data.result != null && result.data.result) {
                            view.showToastWithDuration("永久删除成功", Toast.LENGTH_SHORT);
                            view.showCount(position);
                        } else {
                            view.showToastWithDuration("永久删除失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @NonNull
    private Map<String, String> buildDeleteParams(String opeUserId, String desUserId, String momentId, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("ope_user_id", opeUserId);
        params.put("des_user_id", desUserId);
        params.put("moment_id", momentId);
        params.put("status", String.valueOf(status));
        return params;
    }

    private void loadCachedMoments(final int code, final String distance) {
        RxUtils.unsubscribe(subscriptions[8]);
        subscriptions[8] = repository.fetchLocalMoments(code, distance)
                .compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpCallback<List<MomentInfo>>() {
                    @Override
                    public void onResponse(List<MomentInfo> result, int totalPages) {
                        // Clearing the flag first makes the loadMoments call below take the
                        // network branch instead of looping back here.
                        useCache = false;
                        // Cached moments are shown as a refresh page; an empty cache shows nothing
                        // and leaves the screen to the network result.
                        if (result != null && result.size() > 0) {
                            view.appendMoments(true, result);
                            view.setLoading(false);
                        }
                        // The screen gets a network refresh whether or not the cache had data; the
                        // second callback argument, named totalPages, is never read.
                        loadMoments(true, code, distance);
                    }
                });
    }
}
