/*
 * Shows a two-column grid of appointment show entries under a header that holds a channel grid and
 * a skill grid, and pages the feed in two phases. setupViews wires item clicks and then calls
 * loadSkillsAndChannels, which requests skills and channels only when the shared AppState caches
 * are empty, writes results to files and pushes them into the header adapters. loadData first
 * pages the recommended list, using the last shown item's target_time as the cursor. Once a
 * load-more returns an empty page, noMoreData routes all further paging to the latest-appointments
 * list through loadAppointsAt. Header requests live in subscriptions and page requests in
 * pageSubscriptions, and both are cleared in onDestroyView.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonHelper;
import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.belnonor.ciyuanbi.model.bean.ChannelInfo;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.belnonor.ciyuanbi.ui.ChannelActivity;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.appoint.view.AppointShowActivity2;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.ShowAdapter;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.appointment.controller.RxUtils;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class AppointRecommendFragment extends BaseFeedFragment<AppointShowInfo> {

    /**
     * Inflated once and kept across view recreation; loadSkillsAndChannels builds it only while it
     * is null and re-attaches it whenever appointAdapter does not already hold it.
     */
    private View headerView;
    /**
     * Assigned when headerView is first built; the channel response callback replaces its list
     * through setNewData.
     */
    private BaseQuickAdapter<ChannelInfo, BaseViewHolder> channelAdapter;
    /**
     * Assigned when headerView is first built, seeded from the cached skill map; the skill
     * response callback replaces its list through setNewData.
     */
    private BaseQuickAdapter<AppointType, BaseViewHolder> skillAdapter;
    /**
     * Adapter for the main grid, built in onCreateView over the base class's items list and shared
     * by the click handler, the header code and both paging paths.
     */
    ShowAdapter appointAdapter;
    /**
     * This holds the header loads.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    // holds the current page request only
    private CompositeSubscription pageSubscriptions = new CompositeSubscription();
    // set once the recommended list is exhausted; paging then continues with the other list
    boolean noMoreData;
    /**
     * Pixel gaps filled by the generated binding: mHspace and mVspace space the channel grid,
     * mHspace2 and mVspace2 space the skill grid.
     */
    @BindDimen(R.dimen.x29)
    int mHspace;
    @BindDimen(R.dimen.x80)
    int mHspace2;
    @BindDimen(R.dimen.y32)
    int mVspace;
    @BindDimen(R.dimen.y50)
    int mVspace2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter is created ahead of super.onCreateView, so createAdapter already has a value
        // during the base view setup.
        appointAdapter = new ShowAdapter(items);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Returns the instance made in onCreateView instead of a new one, so the base feed and this
     * class work on the same ShowAdapter.
     */
    @Override
    protected BaseQuickAdapter<AppointShowInfo, BaseViewHolder> createAdapter() {
        return appointAdapter;
    }

    /**
     * Sets the background, equal left and right padding and grid spacing for the feed, registers
     * one handler for both item and child clicks, then builds or re-attaches the header.
     */
    @Override
    protected void setupViews() {
        rootView.setBackgroundColor(getResources().getColor(R.color.background));
        int rspace = getResources().getDimensionPixelSize(R.dimen.x14);
        mRecycler.setPadding(rspace, 0, rspace, 0);
        mRecycler.addItemDecoration(new GridSpacingItemDecoration(rspace,
                getResources().getDimensionPixelSize(R.dimen.x10), true, true, false).setHasHeader(true));

        // A tap on the child with id appoint opens the booking flow for the entry's user; any
        // other child tap, and a tap on the whole item through onItemClick, opens that user's
        // feed. A position for which getItem returns null is ignored.
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppointShowInfo info = appointAdapter.getItem(position);
                if (info == null) return;
                if (view.getId() == R.id.appoint) {
                    openAppoint(info.user);
                } else {
                    openUserFeed(info.user);
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onSimpleItemChildClick(adapter, view, position);
            }
        });
        loadSkillsAndChannels();
    }

    /**
     * Starts each header request whose cache is empty, then makes sure the header exists and sits
     * at index 0 of appointAdapter. The adapters are built after the requests are started.
     */
    private void loadSkillsAndChannels() {
        // Skills are fetched only when the shared cache is null or empty. A result is kept in
        // AppState and in skills.dat.
        if (AppState.appointTypes.size() == 0) {
            // Each skill in the response is stored in AppState.appointTypes by its id, so a
            // repeated id keeps only the last entry; the whole list is also written to skills.dat
            // as JSON.
            subscriptions.add(ServiceLocator.getApiService()
                    .getSkillList()
                    .compose(RxUtils.dataTransformer())
                    .subscribe(new HttpCallback<Messages.SKILL_OBJ>() {
                        @Override
                        public void onResult(Messages.SKILL_OBJ data, int flag) {
                            if (null != data && null != data.data && data.data.result != null) {
                                for (AppointType type : data.data.result) {
                                    AppState.appointTypes.put(type.id, type);
                                }
                                FileHelper.saveToFile(getContext(), "skills.dat", JsonHelper.toJson(data.data.result));
                                skillAdapter.setNewData(data.data.result);
                            }
                        }
                    }));
        }
        // Channels are requested when the cached list is null or empty; a non-null result replaces
        // AppState.channelList and is written to channels.dat as JSON.
        if (AppState.channelList == null || AppState.channelList.size() == 0) {
            subscriptions.add(ServiceLocator.getApiService()
                    .getWallpaperCategories()
                    .compose(RxUtils.dataTransformer())
                    .subscribe(new HttpCallback<Messages.BZ_CHANNEL>() {
                        @Override
                        public void onResult(Messages.BZ_CHANNEL data, int flag) {
                            if (null != data && null != data.data && data.data.result != null) {
                                FileHelper.saveToFile(getContext(), "channels.dat",
                                         JsonHelper.toJson(data.data.result));
                                AppState.channelList = data.data.result;
                                channelAdapter.setNewData(data.data.result);
                            }
                        }
                    }));
        }
        //Header
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_channels, mRecycler, false);
            final RecyclerView channelRv = (RecyclerView) headerView.findViewById(R.id.channel_rv);
            RecyclerView skillRv = (RecyclerView) headerView.findViewById(R.id.skill_rv);
            // Column count is the cached channel count capped at 4: 3 cached channels give 3
            // columns, while none or 7 give 4. It is fixed when the header is built, so channels
            // that arrive later do not change it.
            channelRv.setLayoutManager(new GridLayoutManager(getContext(),
                    Math.min(4, AppState.channelList != null && AppState.channelList.size() > 0 ?
                            AppState.channelList.size() : 4)));
            channelRv.addItemDecoration(new GridSpacingItemDecoration(mHspace, mVspace, false, false, true));
            // This starts with whatever AppState.channelList holds now, possibly null. The
            // channel callback replaces it via setNewData.
            channelAdapter = new BaseQuickAdapter<ChannelInfo, BaseViewHolder>(R.layout.item_channel, AppState.channelList) {
                @Override
                protected void convert(BaseViewHolder helper, ChannelInfo item, int position) {
                    bindChannel(helper, item, position);
                }

                protected void bindChannel(BaseViewHolder helper, ChannelInfo item, int position) {
                    helper.setText(R.id.name, item.name)
                            .setImageUrl(R.id.icon, item.icon);
                }
            };
            // Opens ChannelActivity with the tapped channel's key as the id extra and its name as
            // the name extra.
            channelRv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    startActivity(new Intent(getContext(), ChannelActivity.class)
                            .putExtra("id", channelAdapter.getItem(position).key)
                            .putExtra("name", channelAdapter.getItem(position).name));
                }
            });
            channelRv.setAdapter(channelAdapter);

            // Skill columns follow the same rule with a cap of 5: 2 cached skills give 2 columns,
            // none or 8 give 5.
            skillRv.setLayoutManager(new GridLayoutManager(getContext(),
                    Math.min(5, AppState.appointTypes.size() > 0 ?
                            AppState.appointTypes.size() : 5)));
            skillRv.addItemDecoration(new GridSpacingItemDecoration(mHspace2, mVspace2, false, false, false));
            // skillAdapter is read when a tap happens, after it has been assigned below; the
            // tapped skill goes to AppointShowActivity2 as the appoint extra.
            skillRv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AppointType item = skillAdapter.getItem(position);
                    startActivity(new Intent(getContext(), AppointShowActivity2.class)
                            .putExtra("appoint", item));
                }
            });
            // Seeds the skill grid with a new list built from the cached map's values, so the
            // adapter's list is separate from AppState.appointTypes.
            skillAdapter = new BaseQuickAdapter<AppointType, BaseViewHolder>(R.layout.item_header_skill, new ArrayList<>(AppState.appointTypes.values())) {
                @Override
                protected void convert(BaseViewHolder helper, AppointType item, int position) {
                    bindSkill(helper, item, position);
                }

                protected void bindSkill(BaseViewHolder helper, AppointType item, int position) {

                    helper.setText(R.id.name, item.name)
                            .setImageUrl(R.id.icon, item.icon);
                }
            };
            skillRv.setAdapter(skillAdapter);
        }
        // After the view is recreated the header can still belong to the old RecyclerView; a View
        // may have only one parent, so it is removed from that parent before being added again at
        // index 0.
        if (!appointAdapter.hasHeader(headerView)) {
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            appointAdapter.addHeaderView(headerView, 0);
        }
    }

    /**
     * Guests go to login. A signed-in user whose user_id equals the model's gets a toast and no
     * booking screen; otherwise AppointActivity receives the model's skills and the model itself
     * as parcelables.
     */
    @Override
    public void openAppoint(UserInfo model) {
        if (UserSession.isGuest()) {
            gotoLogin();
        } else {
            if (model.user_id.equals(UserSession.getUser().user_id)) {
                showToast(getString(R.string.can_not_appoint_self));
                return;
            }
            Intent intent = new Intent(getContext(), AppointActivity.class);
            intent.putParcelableArrayListExtra("skill", (ArrayList<? extends Parcelable>) model.skills);
            intent.putExtra("user", (Parcelable) model);
            startActivity(intent);
        }
    }

    /**
     * Two columns for the main feed grid.
     */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    /**
     * The cursor date is -1 on refresh or when no item is shown, otherwise the target_time of the
     * last item. Refresh asks for direction DOWN and load-more for UP, 10 entries per request. A
     * refresh also clears noMoreData so the recommended list is paged again from the start.
     */
    @Override
    protected void loadData(final boolean refresh) {
        long date = -1;
        if (!refresh) {
            AppointShowInfo info = appointAdapter.getLastData();
            if (info != null) {
                date = info.target_time;
            }
        } else {
            noMoreData = false;
        }
        // After the recommended list ran out, each call goes to the latest list with the same
        // cursor and direction.
        if (noMoreData) {
            loadAppointsAt(refresh, date);
            return;
        }
        // Clearing unsubscribes any page request still running, so its response cannot reach the
        // adapter after this newer request starts.
        pageSubscriptions.clear();
        pageSubscriptions.add(ServiceLocator.getApiService()
                .getAppointRecommend(date, refresh ? "DOWN" : "UP", 10)
                .compose(RxUtils.listTransformer())
                .subscribe(new HttpCallback<Messages.APPOINTS_OBJ>() {
                    @Override
                    public void onResult(final Messages.APPOINTS_OBJ data, int flag) {
                        // Load-more is re-enabled for every refresh response, before the data is
                        // inspected.
                        if (refresh) setLoadMoreEnabled(true);
                        if (null != data) {
                            if (null != data.data && data.data.result != null) {

                                if (data.data.result.size() > 0) {
                                    if (refresh) {
                                        // A refresh replaces all items; posting runs the change on
                                        // the RecyclerView's message queue rather than inside this
                                        // callback.
                                        mRecycler.post(() -> appointAdapter.setNewData(data.data.result));
                                        finishRefresh();
                                    } else {
                                        mRecycler.post(() -> {
                                            appointAdapter.addData(data.data.result);
                                            appointAdapter.loadMoreComplete();
                                        });
                                    }
                                } else {
                                    // empty result: show the empty view on refresh, otherwise continue with the other list
                                    if (refresh) {
                                        if (emptyImage != null && emptyText != null) {
                                            emptyImage.setImageResource(R.drawable.empty);
                                            emptyText.setText(getEmptyText());
                                        }
                                        appointAdapter.getData().clear();
                                        appointAdapter.notifyDataSetChanged();
                                        finishRefresh();
                                    } else {
                                        // Switches to the latest list from its newest entry
                                        // (refresh true, date -1). Since loadAppointsAt always
                                        // appends, those entries follow the recommended ones
                                        // already shown, and later load-mores use the new last
                                        // item's target_time.
                                        noMoreData = true;
                                        loadAppointsAt(true, -1);
                                    }
                                }
                            } else {
                                // A response without data or result shows its own message; a null
                                // response shows the generic server error. The refresh flag tells
                                // showError which kind of load failed.
                                showError(refresh, data.message);
                            }
                        } else {
                            showError(refresh, getString(R.string.server_error_msg));
                        }
                    }
                }));
    }

    /**
     * Pages the latest-appointments list and always appends what arrives, whether or not refresh
     * is set; an empty page ends load-more. The refresh flag only picks the DOWN direction and
     * decides whether a failure resets noMoreData.
     */
    private void loadAppointsAt(final boolean refresh, long date) {
        pageSubscriptions.clear();
        pageSubscriptions.add(ServiceLocator.getApiService()
                .getLatestAppoints(date, refresh ? "DOWN" : "UP", 10)
                .compose(RxUtils.listTransformer())
                .subscribe(new HttpCallback<Messages.APPOINTS_OBJ>() {
                    @Override
                    public void onResult(final Messages.APPOINTS_OBJ data, int i) {
                        if (null != data) {
                            if (null != data.data && data.data.result != null) {
                                if (data.data.result.size() > 0) {
                                    mRecycler.post(() -> {
                                        appointAdapter.addData(data.data.result);
                                        appointAdapter.loadMoreComplete();
                                    });
                                } else {
                                    mRecycler.post(appointAdapter::loadMoreEnd);
                                }
                            } else {
                                // If the first request after the switch fails, noMoreData is
                                // cleared so the next load-more asks the recommended list again;
                                // failures here are always reported as load-more errors.
                                if (refresh) {
                                    noMoreData = false;
                                }
                                showError(false, data.message);
                            }
                        } else {
                            if (refresh) {
                                noMoreData = false;
                            }
                            showError(false, getString(R.string.server_error_msg));
                        }
                    }
                }));
    }

    /**
     * Clearing both sets unsubscribes header and page requests still running, so their callbacks
     * do not act on views this fragment has released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
        pageSubscriptions.clear();
    }
}
