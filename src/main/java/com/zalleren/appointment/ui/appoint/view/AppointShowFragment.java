/*
 * Shows a paged feed of appointment listings for one category, overriding BaseFeedFragment's
 * loadData and passing each response to its handleModelResult. A tap on an item opens the poster's
 * user feed, a tap on an image opens the image viewer at that image, and a tap on the appoint
 * button fetches the poster's skills and opens the booking screen with this category's skill
 * preselected. List loading and the skill lookup use separate subscription sets, so starting one
 * does not cancel the other, and onDestroyView clears both. Page start and end events are keyed by
 * the category name.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserAppointInfo;
import com.zalleren.appointment.ui.appoint.adapter.AppointShowAdapter;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class AppointShowFragment extends BaseFeedFragment<AppointShowInfo> {
    @BindString(R.string.no_more_data)
    String mNoMoreDataTxt;
    /**
     * Sent with every list request and used to choose the preselected skill on the booking screen.
     */
    private String categoryId;
    private AppointShowAdapter adapter;
    /**
     * Used by list loading.
     */
    final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Holds only the skill lookup for the appoint button; it is cleared before each new lookup and
     * whenever the loading dialog is dismissed.
     */
    private final CompositeSubscription appointSubscriptions = new CompositeSubscription();
    private String categoryName;

    public static AppointShowFragment newInstance(String categoryId, String categoryName) {
        Bundle args = new Bundle();
        args.putString("id", categoryId);
        args.putString("name", categoryName);
        AppointShowFragment fragment = new AppointShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getString("id");
        categoryName = getArguments().getString("name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adapter = new AppointShowAdapter(items);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        adapter.setEnableLoadMore(enabled);
    }

    @Override
    protected BaseQuickAdapter<AppointShowInfo, BaseViewHolder> createAdapter() {
        // Returns the adapter built in onCreateView, so the base class and this fragment share one
        // instance.
        return adapter;
    }

    @Override
    protected void setupViews() {
        // Removing before adding keeps a single copy of the listener if setupViews runs again on
        // the same RecyclerView.
        mRecycler.removeOnItemTouchListener(itemClickListener);
        mRecycler.addOnItemTouchListener(itemClickListener);
    }

    private final OnItemChildClickListener itemClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Looks the item up in this fragment's adapter, not in the callback's adapter
            // parameter.
            AppointShowInfo showInfo = AppointShowFragment.this.adapter.getItem(position);
            switch (view.getId()) {
                case R.id.appoint:
                    onAppointClick(showInfo);
                    break;
                case R.id.img1:
                case R.id.img2:
                case R.id.img3:
                case R.id.img4:
                    // All four image views share this branch; the view's integer tag gives the
                    // starting index in the small and big lists passed to the viewer.
                    Intent intent = new Intent(getContext(), AtlasActivity.class);
                    ImageBean imageBean = new ImageBean();
                    imageBean.small = showInfo.small_list;
                    imageBean.big = showInfo.big_list;
                    intent.putExtra("image_list", imageBean);
                    intent.putExtra("index", (int) view.getTag());
                    startActivity(intent);
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            AppointShowInfo showInfo = AppointShowFragment.this.adapter.getItem(position);
            openUserFeed(showInfo.user);
        }
    };

    private void onAppointClick(final AppointShowInfo showInfo) {
        // Guests are sent to log in before any other check.
        if (UserSession.isGuest()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else if (showInfo.user.user_id.equals(UserSession.getUser().user_id)) {
            //自己不能向自己下单
            showToast(getString(R.string.can_not_appoint_self));
        } else {
            // The dialog appears before the request, and its dismiss listener clears
            // appointSubscriptions, so closing it cancels the lookup.
            showProgress(true, "正在加载中");
            // Clearing first drops any earlier lookup, so only the latest tap can open the booking
            // screen.
            appointSubscriptions.clear();
            appointSubscriptions.add(ServiceLocator.getOtherService().getSkillsById(showInfo.user.user_id).compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.SKILLS_OBJ>() {
                @Override
                public void onResult(Messages.SKILLS_OBJ skills_obj, int code) {
                    // Dismissing the dialog also runs its listener and clears
                    // appointSubscriptions; the result has already arrived, so the rest of this
                    // callback still runs.
                    showProgress(false, "");
                    // A null response gets the generic server error text; a response without data
                    // or a result list shows the server's own message.
                    if (skills_obj == null) {
                        showToast(getString(R.string.server_error_msg));
                        return;
                    }
                    if (skills_obj.data == null || skills_obj.data.result == null) {
                        showToast(skills_obj.message);
                        return;
                    }
                    Intent intent = new Intent(getContext(), AppointActivity.class);
                    ArrayList skills = new ArrayList<>();
                    int index = 0;
                    // Passes every skill in server order, and index points at the one whose id
                    // equals this category; with no match it stays 0. Example: skill ids a, b, c
                    // with category b give index 1.
                    for (int i = 0; i < skills_obj.data.result.size(); i++) {
                        UserAppointInfo info = skills_obj.data.result.get(i);
                        if (info.skill.id.equals(categoryId)) index = i;
                        skills.add(info.skill);
                    }
                    intent.putParcelableArrayListExtra("skill", skills);
                    intent.putExtra("index", index);
                    intent.putExtra("user", showInfo.user);
                    startActivity(intent);
                }
            }));
        }
    }

    @Override
    protected void loadData(final boolean refresh) {
        // A refresh asks for the newest ten with -1 and DOWN; load-more passes the last item's
        // target_time with UP, or -1 when the list is empty.
        long targetTime = -1L;
        if (!refresh) {
            AppointShowInfo lastData = adapter.getLastData();
            targetTime = lastData != null ? lastData.target_time : -1L;
        }
        // Cancels any unfinished list request, so an older answer cannot arrive after a newer one.
        subscriptions.clear();
        subscriptions.add(ServiceLocator.getApiService().getAppointRank(targetTime, refresh ? "DOWN" : "UP", categoryId, 10).compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.APPOINTS_OBJ>() {
            @Override
            public void onResult(Messages.APPOINTS_OBJ appoints_obj, int code) {
                handleModelResult(refresh, appoints_obj);
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
        appointSubscriptions.clear();
    }

    /**
     * Showing replaces any visible dialog with a new one; hiding dismisses the dialog and drops
     * the reference.
     */
    @Override
    public void showProgress(boolean show, String title) {
        if (show) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), title);
            // Set on each new dialog, so any dismissal cancels the pending skill lookup.
            loadingDialog.setOnDismissListener(dialog -> appointSubscriptions.clear());
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Returns the text set by the view binding from R.string.no_more_data.
     */
    @Override
    public String getEmptyText() {
        return mNoMoreDataTxt;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible tab reports a page end when it pauses.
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

    public void trackPageVisible(boolean visible) {
        if (visible) {
            if (categoryName != null) {
                EventLogger.onPageStart(categoryName);
            }
        } else {
            if (categoryName != null) {
                EventLogger.onPageEnd(categoryName);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed, a hint change sends nothing here; onResume sends the
        // start event instead.
        if (isResumed()) {
            trackPageVisible(isVisibleToUser);
        }
    }
}
