/*
 * Shows appointment cards in a two-column grid and fetches them ten at a time. loadData picks the
 * request: a refresh (z true) clears fromCache and calls getAppointRecommend from -1, and a
 * load-more passes the last item's target_time. Once fromCache is set, the same arguments go to
 * getLatestAppoints instead. Each new request first clears subscriptions, which drops the earlier
 * one. Results come back through AppointsFirstPageCallback or AppointsNextPageCallback. Tapping a
 * card calls openAppoint or openUserFeed.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.ShowAdapter;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;

/**
 * Two-column grid of appointment items. Paging keys on the last item's target_time, and fromCache
 * switches requests to getLatestAppoints.
 */
public class AppointFragment extends BaseFeedFragment<AppointShowInfo> {
    ShowAdapter adapter;
    /**
     * Set by AppointsFirstPageCallback when a load-more returns an empty page. A refresh clears
     * it, and so does a failed AppointsNextPageCallback whose refresh is true.
     */
    boolean fromCache;
    /**
     * Every load clears this before adding, so at most one request is live. onDestroyView clears
     * it again, which unsubscribes a pending reply.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    static void loadAppointsFor(AppointFragment fragment, boolean z, long j) {
        fragment.loadAppoints(z, j);
    }

    @Override
    protected BaseQuickAdapter<AppointShowInfo, BaseViewHolder> createAdapter() {
        return this.adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.subscriptions.clear();
    }

    @Override
    protected void setupViews() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.x29);
        this.mRecycler.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        this.mRecycler.addItemDecoration(new GridSpacingItemDecoration(dimensionPixelSize, getResources().getDimensionPixelSize(R.dimen.x20), true, true, false));
        this.mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                AppointShowInfo item = AppointFragment.this.adapter.getItem(i);
                if (item != null) {
                    // Only the view with id appoint starts booking. Any other view, including a
                    // whole-item tap that onItemClick routes here, goes to openUserFeed.
                    if (view.getId() == R.id.appoint) {
                        AppointFragment.this.openAppoint(item.user);
                    } else {
                        AppointFragment.this.openUserFeed(item.user);
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                onSimpleItemChildClick(baseQuickAdapter, view, i);
            }
        });
    }

    @Override
    public void openAppoint(UserInfo userInfo) {
        // Guests go to login first. Booking oneself is refused by comparing user_id, so the tapped
        // user's user_id must be non-null for equals to be called.
        if (UserSession.isGuest()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else if (userInfo.user_id.equals(UserSession.getUser().user_id)) {
            showToast(getString(R.string.can_not_appoint_self));
        } else {
            Intent intent = new Intent(getContext(), AppointActivity.class);
            // The cast needs skills to be an ArrayList at runtime, or it throws ClassCastException
            // before the activity starts.
            intent.putParcelableArrayListExtra("skill", (ArrayList) userInfo.skills);
            intent.putExtra("user", userInfo);
            startActivity(intent);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    private void loadAppoints(boolean z, long j) {
        this.subscriptions.clear();
        this.subscriptions.add(ServiceLocator.getApiService().getLatestAppoints(j, z ? "DOWN" : "UP", 10).compose(RxUtils.applySchedulers()).subscribe(new AppointsNextPageCallback(this, z)));
    }

    @Override
    protected void loadData(boolean z) {
        long j;
        // For a load-more, the cursor is the last item's target_time, or -1 when the list is
        // empty. For example, a last card with target_time 1500 sends 1500, "UP" and 10.
        if (!z) {
            AppointShowInfo appointShowInfo = (AppointShowInfo) this.adapter.getLastData();
            if (appointShowInfo != null) {
                j = appointShowInfo.target_time;
            } else {
                j = -1;
            }
        } else {
            // Makes every refresh return to getAppointRecommend, even after the feed has switched
            // to getLatestAppoints.
            this.fromCache = false;
            j = -1;
        }
        if (this.fromCache) {
            loadAppoints(z, j);
        } else {
            this.subscriptions.clear();
            this.subscriptions.add(ServiceLocator.getApiService().getAppointRecommend(j, z ? "DOWN" : "UP", 10).compose(RxUtils.applySchedulers()).subscribe(new AppointsFirstPageCallback(this, z)));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Built before super.onCreateView, so createAdapter already has it if the base asks for it
        // there. It wraps the inherited items list.
        this.adapter = new ShowAdapter(this.items);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
}
