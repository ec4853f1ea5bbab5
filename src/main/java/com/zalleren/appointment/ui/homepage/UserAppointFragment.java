/*
 * Shows a user's skills as a tappable list. The user and a page value come from the arguments or
 * from saved state. loadData fetches skills for the user's id through RxUtils schedulers and fills
 * an AppointAdapter, and pull-to-refresh or a new user runs the same reload. Tapping a row sends
 * guests to login, shows a toast for one page value, and otherwise opens the booking screen with
 * every listed skill and the tapped index. A single CompositeSubscription holds the request and is
 * cleared before each reload and when the view is destroyed.
 */
package com.zalleren.appointment.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserAppointInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.ScrollableHost;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class UserAppointFragment extends AppFragment implements UserInfoHost, ScrollableHost.PullRefreshListener {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    private UserInfo user;
    private int page;

    private AppointAdapter adapter;
    /**
     * Holds at most the current skills request; clearing it unsubscribes, so a reload replaces the
     * previous call instead of racing it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public static UserAppointFragment newInstance(int page, UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putParcelable("user", userInfo);
        args.putInt("page", page);
        UserAppointFragment fragment = new UserAppointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read after saved state, so when both exist the argument values win.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("user");
            page = savedInstanceState.getInt("page");
        }


        Bundle arguments = getArguments();
        if (arguments != null) {
            user = arguments.getParcelable("user");
            page = arguments.getInt("page");
        }

        // Created once per fragment instance, so each view recreation re-attaches this same
        // adapter in initRecyclerView.
        adapter = new AppointAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        loadData();
    }

    private void loadData() {
        // Emptying the list and notifying first drops the previous user's rows before the new
        // request returns.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();

        subscriptions.clear();
        subscriptions.add(ServiceLocator.getOtherService().getSkillsById(user.user_id)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.SKILLS_OBJ>() {
                    @Override
                    public void onSuccess(Messages.SKILLS_OBJ ret, int msgCode) {
                        // The host is notified on every successful callback, before and regardless
                        // of the response check.
                        if (getActivity() instanceof HostCallback) {
                            ((HostCallback) getActivity()).onHostAction();
                        }

                        // Rows are replaced only when checkResponse returns false; otherwise the
                        // list stays empty after the clear in loadData.
                        if (!checkResponse(ret)) {
                            adapter.setNewData(ret.data.result);
                        }
                    }
                }));

    }

    @Override
    public void setUserInfo(UserInfo user) {
        this.user = user;

        // Before the fragment is added there is no view to fill; once it is, onViewCreated calls
        // loadData itself.
        if (isAdded()) {
            loadData();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        View empty = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mRecyclerView, false);
        empty.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        adapter.setEmptyView(empty);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guests are checked first, so a guest is sent to login even on the page that
                // shows the toast.
                if (UserSession.isGuest()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else if (page == 80000005) {
                    // users cannot book their own skills
                    showToast(getString(R.string.can_not_appoint_self));
                } else {
                    // Skills are collected in adapter order, so the index extra, the tapped
                    // position, points at the tapped row's skill in this list.
                    ArrayList list = new ArrayList<>();
                    for (UserAppointInfo info : UserAppointFragment.this.adapter.getData()) {
                        list.add(info.skill);
                    }

                    Intent intent = new Intent(getContext(), AppointActivity.class);
                    intent.putParcelableArrayListExtra("skill", list);
                    intent.putExtra("index", position);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
        outState.putInt("page", page);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        loadData();
    }

    @Override
    public View getScrollableView() {
        // Returns the whole fragment root, not the RecyclerView, as the host's scrollable view.
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_appoint;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes any pending request so its callback no longer runs after the views are
        // gone.
        subscriptions.clear();
    }
}
