/*
 * Shows a vertical list of users with pull-to-refresh and paging. A HotUserPresenter does the
 * loading and calls back through showUsers, showError and setLoading. Each refresh first picks a
 * route from AppState.showTips, network status and whether the page is visible: load at once,
 * fetch a domain first, or check login first. The last two routes finish through static callbacks.
 * Helper runnables, callbacks and the load-more listener reach back through the static onX
 * methods, with the fragment as an argument. The presenter must arrive through onResult before
 * onViewCreated. The adapter is created in onCreate, not with the view.
 */
package com.zalleren.appointment.ui.feed.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;

import com.caishi.astraealib.NetworkStatus;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.common.NetworkUtils;
import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.AppLifecycleHandler;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.repository.CachedUserRepository;
import com.zalleren.appointment.model.repository.local.DiscoveryUserStore;
import com.zalleren.appointment.model.repository.remote.UserRepository;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.feed.adapter.UserShowcaseAdapter;
import com.zalleren.appointment.ui.feed.contract.HotUserContract;
import com.zalleren.appointment.ui.feed.moment.UserListPresenterImpl;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class UserShowcaseFragment extends AppFragment implements HotUserContract.HotUserView {

    @BindDimen(R.dimen.x16)
    int mGirdLayoutSpacing;

    @BindDimen(R.dimen.x40)
    int mBeanSize;

    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;

    @BindView(R.id.rv)
    RecyclerView mRecycler;

    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;

    /**
     * Created once in onCreate with an empty list, so it is not rebuilt when the view is
     * recreated.
     */
    UserShowcaseAdapter adapter;

    HotUserContract.HotUserPresenter presenter;

    /**
     * Last value passed to setUserVisibleHint. A refresh that needs a domain fetch or a login
     * check runs only while this is true.
     */
    boolean userVisible;
    private String pageName;

    /**
     * Read from the arguments, and 0 if there are none. It is passed to every presenter load and
     * decides which tracking events are logged.
     */
    int feedPage;

    private String userId;

    /**
     * The values go into arguments rather than fields, so onCreate reads them back, also after the
     * system recreates the fragment.
     */
    public static UserShowcaseFragment newInstance(int feedPage, String pageName, String userId) {
        UserShowcaseFragment fragment = new UserShowcaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("feedPage", feedPage);
        bundle.putString("pageName", pageName);
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields stay at 0 and null, and a null userId is passed to the
        // presenter as it is.
        if (bundle != null) {
            feedPage = bundle.getInt("feedPage");
            pageName = bundle.getString("pageName");
            userId = bundle.getString("userId");
        }
        // This call's result is not kept. The presenter field is only set in onResult, which
        // has to have run before onViewCreated uses presenter.
        new UserListPresenterImpl(getContext(), this, CachedUserRepository.getInstance(DiscoveryUserStore.getInstance(getContext()), UserRepository.getInstance()), userId);
        adapter = new UserShowcaseAdapter(new ArrayList<UserInfo>());
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        // Child clicks act only on the chat view. Guests go to login; others open a private chat
        // with the row's user_id and nickname.
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = UserShowcaseFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.chat:
                        if (UserSession.isGuest()) {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            RongIM.getInstance().startPrivateChat(getContext(), userInfo.user_id, userInfo.nickname);
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = UserShowcaseFragment.this.adapter.getItem(position);
                // Only feedPage 80000002 and 80000006 log an event here, 2004 and 3014. Every page
                // then opens the user's feed.
                switch (feedPage) {
                    case 80000002:
                        EventLogger.logNumericEvent(2004);
                        break;
                    case 80000006:
                        EventLogger.logNumericEvent(3014);
                        break;
                }
                openUserFeed(userInfo);
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);
        // The header is both the drawn header and a UI handler, so it receives the frame's pull
        // and refresh state changes.
        PtrHeaderView headerView = PtrHeaderView.create(getContext(), mPtrFrame);
        mPtrFrame.setHeaderView(headerView);
        mPtrFrame.addPtrUIHandler(headerView);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // There are three routes. With showTips set, a visible page fetches a domain and
                // loads in onDomainFetched. Otherwise, with a network, it loads at once.
                // Otherwise, a visible page checks login and loads in onLoginChecked. A hidden
                // page on the first or last route only ends the refresh.
                if (AppState.showTips) {
                    if (userVisible) {
                        AppLifecycleHandler.getInstance().fetchDomain(getContext().getApplicationContext(), ShowcaseValueCallback.create(UserShowcaseFragment.this));
                    } else {
                        mPtrFrame.refreshComplete();
                    }
                } else if (NetworkStatus.isAvailable()) {
                    trackEvent(2002);
                    // Load-more is turned off before a refresh load, so no page append can run
                    // alongside it.
                    setLoadMoreEnabled(false);
                    presenter.loadHotUsers(true, feedPage);
                } else {
                    if (userVisible) {
                        UserSession.checkLogin(ShowcaseFlagCallback.create(UserShowcaseFragment.this));
                    } else {
                        mPtrFrame.refreshComplete();
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(ShowcaseLoadMoreListener.create(this));
        // Inflated without a parent, hence the lint suppression. The layout params are set by hand
        // because an inflate with no parent keeps none of the root's own.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.empty_iv);
        // The adapter shows this view while it has no rows; showError and setLoading change its
        // image and text.
        adapter.setEmptyView(emptyView);
        // Posted, so it runs after the current view setup has returned.
        mPtrFrame.post(NearbyRefreshRunnable.create(mPtrFrame));
    }

    // Called by ShowcaseValueCallback when the domain fetch started on refresh has finished.
    static void onDomainFetched(UserShowcaseFragment fragment, Boolean success) {
        // success must not be null, since unboxing it throws. On success, load-more is turned off
        // and the first page reloads; otherwise only the refresh ends.
        if (success) {
            fragment.setLoadMoreEnabled(false);
            fragment.presenter.loadHotUsers(true, fragment.feedPage);
        } else {
            fragment.mPtrFrame.refreshComplete();
        }
    }

    // Called by ShowcaseFlagCallback with the result of the login check started on refresh.
    static void onLoginChecked(UserShowcaseFragment fragment, Boolean success) {
        // On failure the toast depends on connectivity: connected means a server error, otherwise
        // a network error. Either way the refresh ends without a load.
        if (success) {
            fragment.trackEvent(2002);
            fragment.setLoadMoreEnabled(false);
            fragment.presenter.loadHotUsers(true, fragment.feedPage);
        } else {
            if (NetworkUtils.isConnected()) {
                fragment.showToastWithDuration(fragment.getContext().getString(R.string.server_error_msg), Toast.LENGTH_LONG);
            } else {
                fragment.showToastWithDuration(fragment.getContext().getString(R.string.network_error_msg), Toast.LENGTH_LONG);
            }
            fragment.mPtrFrame.refreshComplete();
        }
    }

    // Called by ShowcaseLoadMoreListener when the list asks for the next page.
    static void onLoadMore(UserShowcaseFragment fragment) {
        // Event 2003 is logged only when feedPage is 80000002, through trackEvent.
        fragment.trackEvent(2003);
        fragment.presenter.loadHotUsers(false, fragment.feedPage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void initViews() {
        // Scrolls to the top only when there are rows; an empty list just gets the posted
        // runnable.
        if (adapter.getItemCount() > 0) {
            mRecycler.smoothScrollToPosition(0);
        }
        mPtrFrame.post(AppointRefreshRunnable.create(mPtrFrame));
    }

    @Override
    public void onResult(HotUserContract.HotUserPresenter hotUserPresenter) {
        presenter = hotUserPresenter;
    }

    @Override
    public void showUsers(boolean refresh, List<UserInfo> items) {
        // A refresh replaces all rows and ends the pull at once. A further page is appended in a
        // posted runnable, not inside this callback, and that runnable also completes the
        // load-more state.
        if (refresh) {
            adapter.setNewData(items);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(ShowcaseSetDataRunnable.create(this, items));
        }
    }

    // Run by ShowcaseSetDataRunnable to append a loaded page.
    static void onMoreUsersLoaded(UserShowcaseFragment fragment, List items) {
        fragment.adapter.addData(items);
        fragment.adapter.loadMoreComplete();
    }

    @Override
    public void showError(boolean refresh, String error) {
        // A refresh failure writes into the empty view, which is seen only when no rows are shown.
        // A page failure marks load-more as failed in a posted runnable. A toast shows in both
        // cases.
        if (refresh) {
            emptyImageView.setImageResource(R.drawable.error);
            emptyTextView.setText(error);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(ShowcaseLoadCompleteRunnable.create(this));
        }
        ToastUtil.show(getContext(), error, Toast.LENGTH_SHORT);
    }

    // Run by ShowcaseLoadCompleteRunnable after loading a further page failed.
    static void onLoadMoreFailed(UserShowcaseFragment fragment) {
        fragment.adapter.loadMoreFail();
    }

    @Override
    public void setLoading(boolean loading) {
        // true empties the list, sets the empty view to the no_friend image with no_more_data
        // text, and ends the pull. false posts loadMoreEnd so the list stops asking for pages.
        if (loading) {
            emptyImageView.setImageResource(R.drawable.no_friend);
            emptyTextView.setText(getString(R.string.no_more_data));
            // Clears the adapter's own list and then notifies, because changing getData() directly
            // does not redraw anything by itself.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(ShowcaseStateRunnable.create(this));
        }
    }

    // Run by ShowcaseStateRunnable when there are no further pages.
    static void onLoadMoreEnd(UserShowcaseFragment fragment) {
        fragment.adapter.loadMoreEnd();
    }

    @Override
    public UserInfo getUser() {
        // Exposed through the view contract; returns the adapter's last item.
        return adapter.getLastData();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter field and the adapter are both kept, so the next view reuses them.
        presenter.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only on a change, so repeated equal hints neither repeat the refresh check nor log
        // page start or end twice.
        if (userVisible != isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (isVisibleToUser) {
                // Becoming visible with an empty list queues a refresh, unless the frame's isRefreshing() is
                // true.
                if (adapter.getData().size() == 0 && !mPtrFrame.isRefreshing()) {
                    mPtrFrame.post(ShowcaseRefreshRunnable.create(mPtrFrame));
                }
                // Page start and end are logged under pageName from the arguments and are paired
                // by the change check above.
                EventLogger.onPageStart(pageName);
            } else {
                EventLogger.onPageEnd(pageName);
            }
        }
    }

    /**
     * Only feedPage 80000002 logs; for 80000006 or any other page this does nothing. Example: a
     * refresh on page 80000006 logs no 2002 event.
     */
    private void trackEvent(int eventId) {
        switch (feedPage) {
            case 80000002:
                EventLogger.logNumericEvent(eventId);
                break;
        }
    }
}
