/*
 * Shows the moments feed for feedType 80000016 on top of BaseFeedFragment, paging through
 * CachedMomentRepository with a time anchor taken from the last loaded item. While the feed is
 * empty, the empty view shows a three-column grid of recommended users that can be ticked and
 * followed in one batch. Taps on gated images send a guest to login and a signed-in user to a pay
 * dialog. A successful virtual payment reloads that moment and swaps it in at pendingPosition.
 * Likes update the model first and then send a request, and results from the detail screen are
 * copied back into selectedMoment. EventBus events clear the list, and visibility changes start or
 * end page logging.
 */
package com.zalleren.appointment.ui.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.api.ApiService2;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.repository.remote.MomentRepository;
import com.zalleren.appointment.model.repository.local.ApiClientFactory;
import com.zalleren.appointment.model.event.KickOffEvent;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.repository.CachedMomentRepository;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.FeedAdapter2;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.a.AudioPlayer;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.video.VideoItemHolder;
import com.zalleren.appointment.video.VideoPlaybackUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 关注好友的feed
 */


public class FollowFeedFragment extends BaseFeedFragment<MomentInfo> {

    /**
     * Set once in onCreate. Passed to fetchMoments as the feed kind, and checked again in
     * onItemChildClick to decide whether avatar and nickname taps open the user feed.
     */
    int feedType;// 80000016关注

    private CachedMomentRepository momentRepository;
    /**
     * Created in initEmptyView and backs the recommended-user grid. The selection state lives in
     * each UserInfo.isSelected, not in the adapter.
     */
    BaseQuickAdapter<UserInfo, BaseViewHolder> followAdapter;
    /**
     * Slot 0 holds the feed page load, slot 1 a payment request (likes hold no slot), slot 2 the
     * moment reload after payment, and slot 3 the follow-suggestion list. Each request unsubscribes
     * its slot before reuse, so at most one request per slot runs, and onDestroyView cancels all
     * four.
     */
    private Subscription[] subscriptions = new Subscription[4];
    /**
     * Built in onCreate and handed to FeedAdapter2 in onCreateView. It therefore has to exist
     * before the view is created, which the fragment lifecycle order guarantees.
     */
    private ImageGridAdapter<ImageInfo> imageGridCallback;
    private boolean userVisible;
    /**
     * Label reported to EventLogger on page start and page end. The null checks in setPageActive
     * skip logging when it is unset.
     */
    private String pageTag;
    /**
     * Created in onCreateView on the base class's items list, before super.onCreateView runs. Any
     * createAdapter call the base class makes from there therefore gets a non-null adapter.
     */
    FeedAdapter2 momentAdapter;
    /**
     * A single player shared by every audio item in the list. It is recreated in onCreateView and
     * released in onStop.
     */
    AudioPlayer audioPlayer;
    /**
     * The moment last opened in the detail screen. updateMoment writes the returned values into
     * this same object, so the entry in the list changes in place and can be found again with
     * indexOf.
     */
    MomentInfo selectedMoment;
    private PayDialog payDialog;
    /**
     * Data index of the moment being paid for, where -1 means nothing has been set yet. It is
     * assigned from the grid callback's clickCount argument just before the pay dialog opens, and
     * read by replaceMomentItem after the payment.
     */
    private int pendingPosition = -1;

    public static FollowFeedFragment newInstance() {
        return new FollowFeedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedType = 80000016;
        pageTag = "关注";

        // Shared repository built from the local API client factory and the remote moment
        // repository. loadData pages through it.
        momentRepository = CachedMomentRepository.getInstance(ApiClientFactory.getInstance(getContext()), MomentRepository.getInstance());
        this.imageGridCallback = new ImageGridAdapter<ImageInfo>() {
            @Override
            protected void bindImage(Context context, SimpleDraweeView holder, ImageInfo node, boolean isLast) {
                // The image flagged as last is drawn with FIT_START, and every other image is
                // center-cropped.
                holder.getHierarchy().setActualImageScaleType(isLast
                        ? com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_START
                        : com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP
                );
                ImageLoader.load(holder, node.image_url);
            }

            @Override
            protected void onItemClick(Context context, int position, MomentInfo moment, int clickCount) {
                // Outside MomentDetailActivity, a moment with more than three small images opens
                // the detail screen when the third cell (position 2) is tapped, unless its status
                // is 2. For example, with five images, tapping index 2 opens the detail screen
                // under request 113, and onActivityResult later merges the changes back.
                if (!(getActivity() instanceof MomentDetailActivity)
                        && moment.images.small.size() > 3
                        && position == 2 && moment.status != 2) {
                    startActivityForResult(new Intent(getContext(), MomentDetailActivity.class).putExtra("moment", moment), 113);
                } else {
                    // For status 2, the images of another user's moment with pay equal to 0 are
                    // held back. A guest is sent to login and a signed-in user gets the pay
                    // dialog. Own moments, and those with pay not equal to 0, open the atlas at
                    // the tapped image.
                    if (moment.status == 2) {
                        if (!TextUtils.equals(UserSession.getUser().user_id, moment.user.user_id) && moment.pay == 0) {
                            if (UserSession.isGuest()) {
                                startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
                            } else {
                                // Remembered so that replaceMomentItem can swap this row once the
                                // paid moment has been reloaded.
                                pendingPosition = clickCount;
                                showPayDialog(true, moment);
                            }
                        } else {
                            openAtlas(position, moment);
                        }
                    } else {
                        openAtlas(position, moment);
                    }
                }
            }
        };

        payDialog = new PayDialog(getActivity());

    }

    @Override
    protected void initEmptyView() {
        // Inflated without a parent, so the XML layout params are dropped and match-parent params
        // are set explicitly to fill the list area.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_follow, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView rec = (RecyclerView) emptyView.findViewById(R.id.follow_rec);
        rec.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starts with no data. loadFollowList fills it through setNewData.
        followAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_follow_rec, null) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item, int position) {
                bindUser(helper, item, position);
            }

            protected void bindUser(BaseViewHolder helper, UserInfo item, int position) {
                // The level badge shows only when role_id > 0, and the checkbox icon mirrors
                // item.isSelected.
                helper.setText(R.id.nickname, item.nickname)
                        .setVisible(R.id.level, item.role_id > 0)
                        .setText(R.id.level, item.level + "")
                        .setImageUrl(R.id.avatar, ImageLoader.getUrl(item.avatar))
                        .setImageResource(R.id.cb, item.isSelected ? R.drawable.ic_selected : R.drawable.ic_unselected);

                ImageView gender = helper.getView(R.id.gender);
                GenderIconBinder.bind(gender, item.gender);
            }

        };
        // A tap flips the user's isSelected flag, and onFollowClick later reads that flag. The
        // notify call adds the header count because adapter positions include headers.
        rec.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo info = followAdapter.getItem(position);
                if (info != null) {
                    info.isSelected = !info.isSelected;
                }
                followAdapter.notifyItemChanged(followAdapter.getHeaderLayoutCount() + position);
            }
        });
        // Removing the animator makes notifyItemChanged redraw the checkbox without the default
        // change animation.
        rec.setItemAnimator(null);
        rec.setAdapter(followAdapter);
        emptyView.findViewById(R.id.refresh).setOnClickListener(FeedClickListener.create(this));
        emptyView.findViewById(R.id.follow).setOnClickListener(RetryClickListener.create(this));
        // Requested as soon as the empty view is built, so the recommendations are loading before
        // the feed turns out to be empty.
        loadFollowList();
    }

    /**
     * Reloads the recommendation grid of the given fragment.
     */
    static void onRefreshClick(FollowFeedFragment fragment, View view) {
        fragment.loadFollowList();
    }

    /**
     * Guests go to login with no request code, so nothing comes back through onActivityResult. For
     * signed-in users the toast comes from onCompleted, so it appears once per tap after the whole
     * list has been processed, even if no user was selected.
     */
    static void onFollowClick(FollowFeedFragment fragment, View view) {
        if (UserSession.isGuest()) {
            fragment.startActivity(new Intent(fragment.getContext(), LoginActivity.class));
        } else {
            // follow every selected user in the background, then report once all are done
            Observable.from(fragment.followAdapter.getData())
                    .filter(UserInfoMapper.getInstance())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(UserInfoConsumer.create(fragment))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo result, int statusCode) {
                        }

                        @Override
                        public void onCompleted() {
                            fragment.showToast("关注成功");
                        }
                    });
        }
    }

    /**
     * Returns the item's selection flag as a boxed Boolean, the type an RxJava filter predicate
     * returns.
     */
    static Boolean isUserSelected(UserInfo info) {
        return info.isSelected;
    }

    /**
     * Sends a follow request carrying only the target's user id in a fresh UserInfo. The response
     * body is not inspected.
     */
    static void followUser(FollowFeedFragment fragment, UserInfo info) {
        UserInfo target = new UserInfo().setUser_id(info.user_id);
        ServiceLocator.getOtherService().followUser(target)
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onSuccess(Messages.BOOL_OBJ result, int statusCode) {
                    }
                });
    }

    /**
     * Reuses slot 3, so a new load cancels one still in flight. A guest sends an empty user id,
     * and six recommendations are requested.
     */
    final void loadFollowList() {
        RxUtils.unsubscribe(subscriptions[3]);
        subscriptions[3] = ServiceLocator.getApiService().getFocusRecommend(UserSession.isGuest() ? "" : UserSession.getUser().user_id, 6)
                .compose(RxUtils.applyIoMain())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onSuccess(Messages.USERS_OBJ result, int statusCode) {
                        // Ends any pull-to-refresh before the result is inspected, whether or not
                        // data came back.
                        ptrLayout.refreshComplete();
                        if (result != null) {
                            if (result.data != null && result.data.result != null) {
                                followAdapter.setNewData(result.data.result);
                            } else {
                                // The server message is shown when the body has no list. The
                                // generic error needs isAdded, because getString fails on a
                                // detached fragment.
                                showToast(result.message);
                            }
                        } else if (isAdded()) {
                            showToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    /**
     * Frees the pay dialog rather than just hiding it. onActivityResult calls this for request 115
     * whatever the result code.
     */
    public void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.release();
        }
    }

    /**
     * Each show rebinds the pay callback to the given moment, so confirming pays for the moment
     * tapped last, checked against the session user's total_balance. Hiding only dismisses and
     * ignores info, which is why onMomentPaid passes null.
     */
    public void showPayDialog(boolean isShow, MomentInfo info) {
        if (isShow) {
            payDialog.setPayCallback(MomentClickListener.create(this, info));
            payDialog.show(info.price, UserSession.getUser().total_balance, getString(R.string.pay_hint_moment));
        } else {
            payDialog.dismiss();
        }
    }

    /**
     * Checks for a guest again at confirm time and sends a guest to login instead of paying.
     */
    static void onPayConfirmed(FollowFeedFragment fragment, MomentInfo moment, View view) {
        if (UserSession.isGuest()) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class), 106);
        } else {
            fragment.payForMoment(moment);
        }
    }

    /**
     * 获取完整详情
     */
    public void payForMoment(final MomentInfo moment) {
        // The progress dialog stays up on success until onMomentPaid has reloaded the moment. Each
        // failure branch below hides it.
        showProgress(true, "正在支付...");
        RxUtils.unsubscribe(subscriptions[1]);
        PayInfo payInfo = new PayInfo();
        payInfo.content = getContext().getString(R.string.desc_red_packet);
        payInfo.des_user_id = moment.user.user_id;
        payInfo.user_id = UserSession.getUser().user_id;
        payInfo.moment_id = moment.moment_id;
        payInfo.pay_style = 1;
        payInfo.pay_type = 3;
        // The amount charged is the moment's own price, the same value shown in the pay dialog.
        payInfo.total_fee = moment.price;
        subscriptions[1] = ServiceLocator.getOtherService()
                .submitVirtualPay(payInfo)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onSuccess(Messages.BOOL_OBJ result, int statusCode) {
                        if (result != null) {
                            // result.data.result is a Boolean, so it must be non-null and true. A
                            // false or missing value shows the server's message instead.
                            if (result.data != null && result.data.result != null && result.data.result) {
                                onMomentPaid(moment);
                            } else {
                                showProgress(false, "");
                                showToastWithDuration(result.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            showProgress(false, "");
                            showToastWithDuration(getContext().getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Fetches the moment again in slot 2, so the row shows what the server returns after payment.
     * The pay dialog is closed only when that reload brings data back; otherwise it stays open
     * with a toast.
     */
    public void onMomentPaid(MomentInfo moment) {
        if (moment != null) {
            RxUtils.unsubscribe(subscriptions[2]);
            subscriptions[2] = ServiceLocator.getApiService().getMomentDetail(moment.moment_id)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new HttpCallback<Messages.MOMENT_OBJ>() {
                        @Override
                        public void onSuccess(Messages.MOMENT_OBJ result, int statusCode) {
                            showProgress(false, "");
                            if (result != null) {
                                if (result.data != null && result.data.result != null) {
                                    showToastWithDuration("支付成功", Toast.LENGTH_SHORT);
                                    replaceMomentItem(result.data.result);
                                    showPayDialog(false, null);
                                } else {
                                    showToastWithDuration(result.message, Toast.LENGTH_SHORT);
                                }
                            } else {
                                showToastWithDuration(getContext().getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                            }
                        }
                    });

        }
    }

    /**
     * Replaces the data entry at pendingPosition and redraws it at the matching adapter position.
     * For example, with one header and pendingPosition 4, adapter row 5 is refreshed.
     */
    private void replaceMomentItem(MomentInfo moment) {
        List<MomentInfo> datas = momentAdapter.getData();
        datas.set(pendingPosition, moment);
        momentAdapter.notifyItemChanged(pendingPosition + momentAdapter.getHeaderLayoutCount());
    }

    /**
     * Opens the atlas viewer with the moment's whole image set, starting at the tapped index.
     */
    private void openAtlas(int position, MomentInfo moment) {
        Intent intent = new Intent(getContext(), AtlasActivity.class);
        intent.putExtra("image_list", moment.images);
        intent.putExtra("index", position);
        startActivity(intent);
    }

    /**
     * Showing always dismisses any dialog already up and builds a new one, so at most one is
     * visible. Hiding sets the field to null, so the next show starts fresh.
     */
    @Override
    public void showProgress(boolean isShow, String msg) {
        if (isShow) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops audio whenever the fragment stops, as well as when the view is torn down.
        audioPlayer.release();
    }

    @Override
    public void setLoadMoreEnabled(boolean isEnable) {
        momentAdapter.setEnableLoadMore(isEnable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created on every view creation, together with the EventBus registration. onDestroyView
        // unregisters, which keeps each register matched by one unregister per view.
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(IoErrorListener.create(this));
        momentAdapter = new FeedAdapter2(this, items, imageGridCallback, ItemViewClickListener.create(this));
        EventBus.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    static void onAudioError(FollowFeedFragment fragment, IOException e) {
        fragment.showToastWithDuration("播放失败，请重试", Toast.LENGTH_SHORT);
    }

    static void onItemChildClick(FollowFeedFragment fragment, View view, int position, int viewId, BaseViewHolder holder) {
        // position is an adapter position, so the header count is subtracted to get the data
        // index. For example, with one header and position 3, item 2 is used.
        MomentInfo item = fragment.momentAdapter.getItem(position - fragment.momentAdapter.getHeaderLayoutCount());
        if (item != null) {
            switch (viewId) {
                case R.id.appoint:
                    fragment.openAppoint(item.user);
                    break;
                case R.id.avatar:
                case R.id.nickname:
                    // Avatar and nickname taps open the author's feed except in feed types
                    // 80000004 and 80000005.
                    if (fragment.feedType != 80000004 && fragment.feedType != 80000005) {
                        fragment.openUserFeed(item.user);
                    }
                    break;
                case R.id.frame_audio:
                    // Plays or pauses only when the moment has an audio URL, and passes the
                    // animation view so the player can drive it.
                    if (item.audio != null && !TextUtils.isEmpty(item.audio.audio_url)) {
                        fragment.audioPlayer.togglePlay(item.audio.audio_url, view.findViewById(R.id.iv_audio_anim));
                    }
                    break;
                case R.id.group_like:
                case R.id.iv_like: {
                    // the like icon is either the clicked view itself or the first child of its group
                    ToggleImageView likeButton;
                    if (view instanceof ViewGroup) {
                        likeButton = (ToggleImageView) ((ViewGroup) view).getChildAt(0);
                    } else {
                        likeButton = (ToggleImageView) view;
                    }
                    // Toggled first, so isChecked reports the new state that the request sends.
                    likeButton.toggle(2);
                    fragment.likeMoment(item, likeButton.isChecked());
                    fragment.momentAdapter.notifyItemChanged(fragment.momentAdapter.getHeaderLayoutCount() + position);
                    break;
                }
                default: {
                    // Any other child opens the detail screen. The moment is remembered so that
                    // updateMoment can merge the result, and video playing in the row is paused
                    // first.
                    fragment.selectedMoment = item;
                    Intent intent = new Intent(fragment.getContext(), MomentDetailActivity.class).putExtra("moment", item);
                    if (holder.param1 instanceof VideoItemHolder) {
                        ((VideoItemHolder) holder.param1).pausePlayback();
                    }
                    intent.putExtra("video", true);
                    fragment.startActivityForResult(intent, 113);
                    break;
                }
            }
        }
    }

    /**
     * The model changes before the request is sent. For example, unliking a moment with like_count
     * 10 sets like_status to 0 and like_count to 9, then calls unlikeMoment. A guest is sent to
     * login and the model is left unchanged.
     */
    public void likeMoment(MomentInfo moment, boolean isLike) {
        if (UserSession.isGuest()) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
        } else {
            moment.like_status = isLike ? 1 : 0;
            moment.like_count += (isLike ? 1 : -1);
            ApiService2 apiService2 = ServiceLocator.getOtherService();
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("moment_id", moment.moment_id);
            headerMap.put("user_id", UserSession.getUser().user_id);
            // The author id comes from moment.user_id here, while payForMoment reads
            // moment.user.user_id.
            headerMap.put("des_user_id", moment.user_id);

            Observable<Messages.BOOL_OBJ> observable = moment.like_status == 0
                    ? apiService2.unlikeMoment(headerMap)
                    : apiService2.likeMoment(headerMap);
            observable
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {

                        @Override
                        public void onSuccess(Messages.BOOL_OBJ result, int statusCode) {

                        }
                    });
        }

    }


    /**
     * Copies these seven fields into selectedMoment instead of replacing it, so the list keeps the
     * same object. Nothing is redrawn when selectedMoment is null or is no longer in the data.
     */
    public void updateMoment(final MomentInfo moment) {
        if (momentAdapter != null) {
            if (selectedMoment != null) {
                selectedMoment.like_count = moment.like_count;
                selectedMoment.like_status = moment.like_status;
                selectedMoment.comment_count = moment.comment_count;
                selectedMoment.images = moment.images;
                selectedMoment.pay = moment.pay;
                selectedMoment.reward = moment.reward;
                selectedMoment.reward_money = moment.reward_money;
                int position = momentAdapter.getData().indexOf(selectedMoment);
                if (position != -1) {
                    momentAdapter.notifyItemChanged(position + momentAdapter.getHeaderLayoutCount());
                }
            }
        }
    }

    @Override
    protected BaseQuickAdapter<MomentInfo, BaseViewHolder> createAdapter() {
        return momentAdapter;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData(final boolean refresh) {
        // Slot 0 is cancelled first, so a refresh overrides a load-more still running.
        RxUtils.unsubscribe(subscriptions[0]);
        // A refresh sends anchor -1. Load-more sends the last item's target_time, and stays at -1
        // if the list is empty.
        long anchor = -1L;
        if (!refresh) {
            MomentInfo lastItem = momentAdapter.getLastData();
            if (lastItem != null) {
                anchor = lastItem.target_time;
            }
        }
        subscriptions[0] = momentRepository.fetchMoments(refresh, anchor, feedType, UserSession.getUser().user_id)
                .subscribe(new HttpCallback<List<MomentInfo>>() {
                    @Override
                    public void onSuccess(List<MomentInfo> momentInfos, int statusCode) {
                        // The refresh flag is passed on, so the base class can tell a first page
                        // from an appended page.
                        handleListResult(refresh, momentInfos);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
        // Cancels every request still held in the four subscription slots.
        RxUtils.unsubscribe(subscriptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 113 is merged. The returned moment comes from the "moment"
        // extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            MomentInfo moment = data.getParcelableExtra("moment");
            updateMoment(moment);
        }
        if (requestCode == 115) {
            dismissPayDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page logging follows the visible hint, so a fragment resumed off-screen does not report
        // a page start.
        if (getUserVisibleHint()) {
            setPageActive(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setPageActive(true);
        }
    }

    /**
     * Becoming active logs the page start. Becoming inactive logs the page end and stops video
     * playing for this fragment.
     */
    public void setPageActive(boolean active) {
        if (active) {
            if (pageTag != null) {
                EventLogger.onPageStart(pageTag);
            }
        } else {
            if (pageTag != null) {
                EventLogger.onPageEnd(pageTag);
            }
            VideoPlaybackUtils.stopForFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // While resumed, hint changes switch the page state directly. Before resume, onResume does
        // it instead.
        if (isResumed()) {
            setPageActive(isVisibleToUser);
        }
    }

    @Override
    public void initViews() {
        // With items present, the base class sets up its views. Otherwise only the recommendation
        // grid is reloaded.
        if (momentAdapter != null && !momentAdapter.getData().isEmpty()) {
            super.initViews();
        } else {
            loadFollowList();
        }
    }

    @Override
    public String getEmptyText() {

        return "全部加载完毕";
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(KickOffEvent event) {
        if (momentAdapter != null) {
            momentAdapter.getData().clear();
            momentAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(LoginStatusEvent event) {
        if (momentAdapter != null) {
            // Both codes clear the list. Code 10009 also calls initViews, which, now that the list
            // is empty, reloads the recommendations.
            if (event.code == 10000) {
                momentAdapter.getData().clear();
                momentAdapter.notifyDataSetChanged();
            } else if (event.code == 10009) {
                momentAdapter.getData().clear();
                momentAdapter.notifyDataSetChanged();
                initViews();
            }
        }
    }
}
