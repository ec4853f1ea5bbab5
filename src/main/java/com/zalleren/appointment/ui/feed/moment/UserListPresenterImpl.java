/*
 * Loads a paged list of users for one moment id through CachedUserRepository and shows them in a
 * HotUserView. For list type 80000006, the first call shows locally stored users and then chains
 * into an online refresh. Other calls cancel pending work, pick a paging marker, and fetch through
 * the repository. All requests share one CompositeSubscription. firstLoad turns false once the
 * local read returns or an online fetch is issued. refresh() cancels everything and detaches the
 * view, and attachView can supply a new one.
 */
package com.zalleren.appointment.ui.feed.moment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.repository.CachedUserRepository;
import com.zalleren.appointment.ui.feed.contract.HotUserContract;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.List;

public class UserListPresenterImpl implements HotUserContract.HotUserPresenter {

    private final Context context;
    private final CompositeSubscription subscriptions;
    private final CachedUserRepository repository;
    private final String momentId;
    private HotUserContract.HotUserView view;
    /**
     * Decides whether the next 80000006 call reads the local store first.
     */
    private boolean firstLoad = true;


    public UserListPresenterImpl(Context context, HotUserContract.HotUserView view, CachedUserRepository repository,String momentId) {
        this.view = view;
        this.context = context;
        this.subscriptions = new CompositeSubscription();
        this.repository = repository;
        this.momentId = momentId;
        this.view.onResult(this);
    }

    @Override
    public void refresh() {
        // clear() cancels and drops every tracked request but leaves the composite usable, so
        // loads after attachView can still add to it.
        subscriptions.clear();
        view = null;
    }

    @Override
    public void attachView(HotUserContract.HotUserView viewer) {
        view = viewer;
    }

    @Override
    public void loadHotUsers(final boolean refresh, final int listType) {
        // All work is skipped while no view is attached, e.g. after refresh() and before
        // attachView.
        if (null != view) {
            // the first request of this list type shows the locally stored users before going online
            if (firstLoad && listType == 80000006) {
                loadCachedUsers(listType);
            } else {
                // Cancels any earlier online or local request so that only the new fetch remains
                // tracked.
                subscriptions.clear();
                // -1 asks for the start of the list. When paging and the view has a last user,
                // that user's target_time becomes the marker; with no user, the call falls back to
                // -1.
                long flag = -1;
                if (!refresh) {
                    final UserInfo user = view.getUser();
                    if (null != user) {
                        flag = user.target_time;
                    }
                }
                final Subscription subscription = repository.fetchUsers(refresh, flag, listType,momentId)
                        .compose(RxUtils.ioScheduler())
                        .subscribe(new HttpCallback<List<UserInfo>>() {
                            @Override
                            @SuppressLint("SwitchIntDef")
                            public void onResult(List<UserInfo> value, int error) {
                                if (null != value) {
                                    if (refresh) {
                                        // A successful refresh re-enables load-more, undoing the
                                        // disable applied after cached users were shown.
                                        view.setLoadMoreEnabled(true);
                                    }
                                    if (value.size() > 0) {
                                        view.showUsers(refresh, value);
                                    } else {
                                        // An empty result passes the refresh flag to setLoading
                                        // instead of showing users.
                                        view.setLoading(refresh);
                                    }
                                } else {
                                    // Code 100 shows a short toast and resets loading, code 103
                                    // shows a network error, and any other code shows a server
                                    // error.
                                    switch (error) {
                                        case 100: {
                                            view.showToastWithDuration(context.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                            view.setLoading(refresh);
                                            break;
                                        }
                                        case 103: {
                                            view.showError(refresh, context.getString(R.string.network_error_msg));
                                            break;
                                        }
                                        default: {
                                            view.showError(refresh, context.getString(R.string.server_error_msg));
                                            break;
                                        }
                                    }

                                }
                            }
                        });
                subscriptions.add(subscription);
                // Set once the online request is issued, so a later 80000006 call goes online
                // directly.
                firstLoad = false;
            }
        }
    }


    /**
     * Reads stored users without the scheduler transform. A non-empty result is shown as a refresh
     * with load-more disabled, and an online refresh follows whether or not the store had data.
     */
    private void loadCachedUsers(int listType) {
        final Subscription subscription = repository.fetchLocalUsers(listType).subscribe(new HttpCallback<List<UserInfo>>() {
            @Override
            public void onResult(List<UserInfo> value, int error) {
                // Cleared before the chained call so that loadHotUsers takes the online branch
                // instead of calling back into this method without end.
                firstLoad = false;
                if (null != value && value.size() > 0) {
                    view.showUsers(true, value);
                    view.setLoadMoreEnabled(false);
                }
                loadHotUsers(true, listType);
            }
        });
        subscriptions.add(subscription);
    }
}
