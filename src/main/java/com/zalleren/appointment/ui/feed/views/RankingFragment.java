/*
 * Shows a ranking list under a header with the day's top three and a week/month switch. loadData
 * fetches a ten-entry week or month list for the base feed through handleModelResult and each time
 * also calls loadDayRank, which fills the three header slots. Two subscription slots keep at most
 * one request of each kind alive: each new request cancels its predecessor, and onDestroyView
 * cancels both. periodIndex links the tabs to the request: tab taps update it and reload, and
 * loadData reads it to pick the period.
 */
package com.zalleren.appointment.ui.feed.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RankInfo;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.RankAdapter;

import java.util.List;

/**
 * 排行榜
 */
public class RankingFragment extends BaseFeedFragment<RankInfo>{

    private RankAdapter rankAdapter;
    /**
     * Parallel arrays indexed by header slot 0 to 2; slot i of every array shows the same
     * top-three entry.
     */
    private SimpleDraweeView[] avatarViews = new SimpleDraweeView[3];
    private TextView[] nicknameViews = new TextView[3];
    private TextView[] levelViews = new TextView[3];
    private TextView[] orderViews = new TextView[3];
    private ImageView[] genderViews = new ImageView[3];
    /**
     * Last day list after loadDayRank trims it to at most three entries; kept so setupViews can
     * rebind the header when the view is rebuilt.
     */
    private List<RankInfo> topRankList;
    /**
     * Index 0 is the week tab and index 1 the month tab; each tab's tag holds its own index.
     */
    ImageView[] periodTabs = new ImageView[2];
    private View[] topContainers = new View[3];
    /**
     * Slot 0 holds the period list request, slot 1 the day top-three request.
     */
    private rx.Subscription[] requestSubscriptions = new rx.Subscription[2];
    /**
     * 0 selects WEEK and 1 selects MONTH in loadData; starts at 0, matching the tab preselected in
     * setupViews.
     */
    int periodIndex;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createAdapter returns this field, so it is assigned before super.onCreateView; were
        // createAdapter asked for the adapter earlier, it would hand back null.
        rankAdapter = new RankAdapter(items);
        loadMoreEnabled = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected BaseQuickAdapter<RankInfo, BaseViewHolder> createAdapter() {
        return rankAdapter;
    }

    @Override
    protected void setupViews() {
        // Inflated against mRecycler without attaching, so it gets the list's layout params; it is
        // attached afterwards as an adapter header.
        View rankingTopView = LayoutInflater.from(getContext()).inflate(R.layout.header_ranking, mRecycler, false);

        avatarViews[0] = rankingTopView.findViewById(R.id.avatar1);
        nicknameViews[0] = rankingTopView.findViewById(R.id.nickname1);
        levelViews[0] = rankingTopView.findViewById(R.id.level1);
        orderViews[0] = rankingTopView.findViewById(R.id.orders1);
        genderViews[0] = rankingTopView.findViewById(R.id.gender1);

        avatarViews[1] = rankingTopView.findViewById(R.id.avatar2);
        nicknameViews[1] = rankingTopView.findViewById(R.id.nickname2);
        levelViews[1] = rankingTopView.findViewById(R.id.level2);
        orderViews[1] = rankingTopView.findViewById(R.id.orders2);
        genderViews[1] = rankingTopView.findViewById(R.id.gender2);

        avatarViews[2] = rankingTopView.findViewById(R.id.avatar3);
        nicknameViews[2] = rankingTopView.findViewById(R.id.nickname3);
        levelViews[2] = rankingTopView.findViewById(R.id.level3);
        orderViews[2] = rankingTopView.findViewById(R.id.orders3);
        genderViews[2] = rankingTopView.findViewById(R.id.gender3);

        periodTabs[0] = rankingTopView.findViewById(R.id.week);
        periodTabs[1] = rankingTopView.findViewById(R.id.month);
        // One listener serves both tabs; the tag set below is the index access$6700 reads back
        // from the tapped view.
        View.OnClickListener onclickListener = OwnerClickListener.create(this);
        for (int i = 0; i < periodTabs.length; i++) {
            periodTabs[i].setOnClickListener(onclickListener);
            periodTabs[i].setTag(i);
            // Only the week tab starts selected, consistent with periodIndex starting at 0.
            if (i == 0) {
                periodTabs[i].setSelected(true);
            }
        }

        topContainers[0] = rankingTopView.findViewById(R.id.top1);
        topContainers[1] = rankingTopView.findViewById(R.id.top2);
        topContainers[2] = rankingTopView.findViewById(R.id.top3);

        // Rebinds cached top entries when the header is recreated; the loop index doubles as slot
        // index and stays within the three-element arrays because loadDayRank trims the list to
        // three.
        if (topRankList != null && topRankList.size() > 0) {
            for (int i = 0; i < topRankList.size(); i++) {
                RankInfo rankInfo = topRankList.get(i);
                bindTopItem(rankInfo, nicknameViews[i], levelViews[i], orderViews[i], avatarViews[i], genderViews[i], topContainers[i]);
            }
        }
        rankAdapter.setHeaderAndEmpty(true);
        rankAdapter.addHeaderView(rankingTopView);

        // Tapping a list row opens that user's feed; when getItem yields null, nothing happens.
        mRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RankInfo rankInfo = rankAdapter.getItem(position);
                if (rankInfo != null) {
                    openUserFeed(rankInfo.user);
                }
            }
        });
    }

    // Switches between the weekly and monthly ranking when another tab is tapped.
    static void access$6700(RankingFragment fragment, View view) {
        // For example, tapping the month tab while periodIndex is 0 deselects tab 0, selects tab
        // 1, stores 1 and reloads with refresh true; tapping the already selected tab does
        // nothing.
        int index = (Integer) view.getTag();
        if (index != fragment.periodIndex) {
            fragment.periodTabs[fragment.periodIndex].setSelected(false);
            fragment.periodTabs[index].setSelected(true);
            fragment.periodIndex = index;
            fragment.loadData(true);
        }
    }

    /**
     * Requests the day ranking with a count of 3 for the header; the previous day request is
     * cancelled first so an older response cannot overwrite a newer one.
     */
    private void loadDayRank() {
        RxUtils.unsubscribe(requestSubscriptions[1]);
        requestSubscriptions[1] = ServiceLocator.getApiService().getAppointTop(-1L, "DOWN", "DAY", 3)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.RANK_OBJ>() {
                    @Override
                    public void onResponse(Messages.RANK_OBJ baseObject, int rawStatusCode) {
                        if (baseObject != null && baseObject.data != null) {
                            if (baseObject.data.result != null) {
                                // Guards the three-slot arrays: a response of five entries is cut
                                // to its first three, so i below never exceeds 2; a shorter list
                                // rebinds only its own slots.
                                if (baseObject.data.result.size() > 3) {
                                    baseObject.data.result = baseObject.data.result.subList( 0, 3);
                                }
                                topRankList = baseObject.data.result;
                                for (int i = 0; i < baseObject.data.result.size(); i++) {
                                    RankInfo rankInfo = baseObject.data.result.get(i);
                                    bindTopItem(rankInfo, nicknameViews[i], levelViews[i], orderViews[i], avatarViews[i], genderViews[i], topContainers[i]);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fills one header slot from an entry: the level badge shows only when role_id is above 0, and
     * the slot container gets a click listener built for this entry.
     */
    private void bindTopItem(RankInfo rankInfo, TextView nicknameView, TextView levelView, TextView orderView, SimpleDraweeView avatarView, ImageView genderView, View topContainer){
        nicknameView.setText(rankInfo.user.nickname);
        levelView.setVisibility(rankInfo.user.role_id > 0 ? View.VISIBLE : View.GONE);
        levelView.setText(String.valueOf(rankInfo.user.level));
        orderView.setText(String.valueOf(rankInfo.orders));
        ImageLoader.load(avatarView, rankInfo.user.avatar);
        GenderIconBinder.bind(genderView, rankInfo.user.gender);
        topContainer.setOnClickListener(RankClickListener.create(this, rankInfo));
    }

    /**
     * Opens the feed of the user in rankInfo, the same call that list row taps make.
     */
    static void access$6800(RankingFragment fragment, RankInfo rankInfo, View view) {
        fragment.openUserFeed(rankInfo.user);
    }

    @Override
    protected void loadData(final boolean refresh) {
        // Cancels any pending list request before starting the next, so a late week response
        // cannot land after a switch to month.
        RxUtils.unsubscribe(requestSubscriptions[0]);
        // The period comes from periodIndex (0 asks for WEEK, 1 for MONTH), with ten entries
        // either way; the response and the refresh flag go to handleModelResult.
        requestSubscriptions[0] = ServiceLocator.getApiService().getAppointTop(-1L, "DOWN", this.periodIndex == 0 ? "WEEK" : "MONTH", 10)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.RANK_OBJ>() {
                    @Override
                    public void onResponse(Messages.RANK_OBJ baseObject, int rawStatusCode) {
                        handleModelResult(refresh, baseObject);
                    }
                });

        // The header's day top three is refetched on every list load, whether refreshing or not.
        loadDayRank();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both requests are cancelled once the view is gone, so no late response binds into the
        // released header views.
        RxUtils.unsubscribeAll(requestSubscriptions);
    }
}
