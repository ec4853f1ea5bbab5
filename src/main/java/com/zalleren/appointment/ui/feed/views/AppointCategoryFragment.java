/*
 * Shows the appointment categories in a list with paging off. Every load, refresh or not, requests
 * the same home endpoint and hands the result to the base class's handleModelResult. Tapping a row
 * opens AppointShowActivity2 with that row's type. The one request subscription sits in a one-slot
 * array that is replaced on each load and released when the view is destroyed.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointCategoryInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.appoint.view.AppointShowActivity2;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.CategoryAdapter;

import rx.Subscription;

public class AppointCategoryFragment extends BaseFeedFragment<AppointCategoryInfo> {

    private CategoryAdapter adapter;

    /**
     * One slot, so loadData can swap the current request and onDestroyView can release the whole
     * array in one call.
     */
    private Subscription[] subscriptions = new Subscription[1];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before onCreateView runs, so it is already false when the list is
        // built.
        loadMoreEnabled = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createAdapter returns this field, so it is null until this line runs; the adapter wraps
        // the base class's items list.
        adapter = new CategoryAdapter(items);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter<AppointCategoryInfo, BaseViewHolder> createAdapter() {
        return adapter;
    }

    @Override
    protected void setupViews() {
        mRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the fragment's adapter field, because the listener's own
                // adapter parameter has the same name.
                startActivity(new Intent(getContext(), AppointShowActivity2.class).putExtra("appoint", AppointCategoryFragment.this.adapter.getItem(position).type));
            }
        });
    }

    @Override
    protected void loadData(final boolean refresh) {
        // Releases the prior subscription before the slot is overwritten, so the fragment holds at
        // most one load.
        RxUtils.unsubscribe(subscriptions[0]);
        subscriptions[0] = ServiceLocator.getApiService().getAppointHome().compose(RxUtils.feedTransformer()).subscribe(new HttpCallback<Messages.APPOINTS_APPOINT_CG_OBJ>() {
            @Override
            public void onResponse(Messages.APPOINTS_APPOINT_CG_OBJ result, int code) {
                // The refresh flag passes through unchanged, because the request itself takes no
                // page argument.
                handleModelResult(refresh, result);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.unsubscribe(subscriptions);
    }
}
