/*
 * Shows a paged list of moments for one page id. Pages are loaded through the cached repository
 * and handed to the base feed fragment's list handling. Clicks on rows, images, the delete menu,
 * the pay dialog and the notice header, and audio errors, all come in through small listener
 * classes that call static methods here; those methods start activities, toggle likes, delete or
 * pay. Each kind of network call sits in its own slot of requestCalls, so a new call replaces the
 * old one, and onDestroyView cancels them all. pendingMoment and pendingPosition tie a click to a
 * result that arrives later, either from the detail screen or from payment.
 */
package com.zalleren.appointment.ui.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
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
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.zalleren.appointment.model.repository.CachedMomentRepository;
import com.zalleren.appointment.model.repository.local.ApiClientFactory;
import com.zalleren.appointment.model.repository.remote.MomentRepository;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.FeedAdapter2;
import com.zalleren.appointment.ui.widgets.DeleteDialog;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.a.AudioPlayer;
import com.zalleren.appointment.ui.widgets.cards.CardsAdapter;
import com.zalleren.appointment.ui.widgets.cards.CardsView;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.video.VideoItemHolder;
import com.zalleren.appointment.video.VideoPlaybackUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MomentFeedFragment extends BaseFeedFragment<MomentInfo> {

    /**
     * Created in onCreateView and returned by createAdapter, so it is null before the view exists;
     * updateMoment and onLogout check for that.
     */
    FeedAdapter2 feedAdapter;
    /**
     * Inflated on first need and then reused; it is added as header 0 only while the adapter does
     * not already hold it.
     */
    View noticeHeader;
    /**
     * Read from the arguments in onCreate and compared against fixed ids: 80000005 turns on the
     * row menu, a wrap-content empty view and the notice header; 80000017 adds the cards header
     * and a blank row on refresh; on 80000004 and 80000005, taps on the avatar or nickname do
     * nothing.
     */
    int pageId;
    private String pageName;

    /**
     * Created once in onCreate for the host activity; its pay listener is replaced every time it
     * is shown for a moment.
     */
    private PayDialog payDialog;
    /**
     * Set just before a row opens the detail screen with request code 113. updateMoment writes the
     * returned values into this same object, so the row already in the list changes in place.
     */
    MomentInfo pendingMoment;
    /**
     * Index into the adapter's data list, headers not counted, of the moment being paid for. It is
     * -1 until an image tap opens the pay dialog, and replaceMoment writes the paid moment there.
     */
    private int pendingPosition = -1;

    /**
     * Passed to FeedAdapter2. On each image tap it decides whether to open the detail screen, the
     * image viewer, login or the pay dialog.
     */
    private ImageGridAdapter<ImageInfo> imageBinder;
    /**
     * A new player is made on every onCreateView and released in onStop.
     */
    AudioPlayer audioPlayer;

    /**
     * One pending call per slot: 0 feed page, 1 payment, 2 payment confirmation, 3 cards,
     * 4 delete. Starting a call in a slot cancels the one already there. Likes hold no slot and
     * always run to the end.
     */
    private rx.Subscription[] requestCalls = new rx.Subscription[5];

    /**
     * Built lazily and shared by all rows; its confirm listener is replaced on each show so that
     * it carries the current moment and position.
     */
    private DeleteDialog deleteDialog;

    /**
     * When false, visibility changes skip page start and end logging but still stop video or
     * refresh the notice header.
     */
    protected boolean trackPageView = true;

    private CachedMomentRepository feedRepository;
    /**
     * Passed unchanged to the repository with each page request.
     */
    protected String lastCursor;
    /**
     * Holds the last value given to setUserVisibleHint.
     */
    private boolean visibleHint;

    /**
     * onCreate reads both argument keys without a null check, so an instance built without these
     * arguments fails there.
     */
    public static MomentFeedFragment newInstance(int pageId, String pageName) {
        Bundle args = new Bundle();
        args.putInt("page_id", pageId);
        args.putString("name", pageName);
        MomentFeedFragment fragment = new MomentFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only set for page 80000017, in setupViews, and used by loadCards.
     */
    private CardsView cardsView;
    private CardsAdapter cardsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getArguments().getInt("page_id");
        pageName = getArguments().getString("name");
        feedRepository = CachedMomentRepository.getInstance(ApiClientFactory.getInstance(getContext()), MomentRepository.getInstance());
        imageBinder = new ImageGridAdapter<ImageInfo>() {
            @Override
            protected void bindImage(Context context, SimpleDraweeView img, ImageInfo data, boolean isSingle) {
                // A single image is fitted and aligned to the start; images in a grid are
                // center-cropped.
                img.getHierarchy().setActualImageScaleType(isSingle ? com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_START : com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
                ImageLoader.load(img, data.image_url);
            }

            @Override
            protected void onItemClick(Context context, int index, MomentInfo data, int position) {

                // Tapping the third image (index 2) of a moment with more than three small images
                // opens the detail screen with request 113, unless the host is already
                // MomentDetailActivity or the moment has status 2. For example, with 5 images,
                // index 2 opens the details and index 0 opens the image viewer.
                if (!(getActivity() instanceof MomentDetailActivity)
                        && data.images.small.size() > 3
                        && index == 2
                        && data.status != 2) {
                    startActivityForResult(new Intent(getContext(), MomentDetailActivity.class).putExtra("moment", data), 113);
                } else if (data.status == 2) {
                    if (TextUtils.equals(UserSession.getUser().user_id, data.user.user_id) || data.pay != 0) {
                        openAtlas(index, data);
                    } else if (UserSession.isGuest()) {
                        startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
                    } else {
                        pendingPosition = position;
                        showPayDialog(true, data);
                    }
                } else {
                    openAtlas(index, data);
                }
            }
        };
        payDialog = new PayDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        audioPlayer = new AudioPlayer();
        // Playback errors come back through PlayErrorListener to onAudioPlayError.
        audioPlayer.setErrorListener(PlayErrorListener.create(this));
        // items is the base fragment's list, so the adapter and the base class share one data
        // list.
        feedAdapter = new FeedAdapter2(this, items, imageBinder, ItemViewClickListener2.create(this));
        if (pageId == 80000005) {
            feedAdapter.setShowMenu(true);
        }
        // Paired with the unregister in onDestroyView, so the subscriber methods are registered
        // only while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    static void onAudioPlayError(MomentFeedFragment fragment, IOException error) {
        fragment.showToastWithDuration("播放失败，请重试", Toast.LENGTH_SHORT);
    }

    /**
     * The incoming position counts header rows, so the header count is subtracted to index the
     * data list. A null item does nothing.
     */
    static void onItemViewClicked(MomentFeedFragment fragment, View v, int position, int id, BaseViewHolder holder) {
        MomentInfo moment = fragment.feedAdapter.getItem(position - fragment.feedAdapter.getHeaderLayoutCount());
        if (moment != null) {
            switch (id) {
                case R.id.appoint:
                    fragment.openAppoint(moment.user);
                    break;
                case R.id.nickname:
                case R.id.avatar:
                    if (fragment.pageId != 80000005 && fragment.pageId != 80000004) {
                        fragment.openUserFeed(moment.user);
                    }
                    break;
                case R.id.menu:
                    // The menu gets the data index; deleteMoment removes that index and adds the
                    // headers back only for its change notice.
                    fragment.showDeleteMenu(moment, position - fragment.feedAdapter.getHeaderLayoutCount());
                    break;
                case R.id.iv_like:
                case R.id.group_like:
                    ToggleImageView iv;
                    // The like control may be the container or the icon itself; for the container,
                    // its first child must be the ToggleImageView.
                    if (v instanceof ViewGroup) {
                        iv = ((ToggleImageView) ((ViewGroup) v).getChildAt(0));
                    } else {
                        iv = (ToggleImageView) v;
                    }
                    // The icon is toggled first, so isChecked reads the new state that is passed
                    // as isLike. The raw position is used for the notice below because adapter
                    // positions include headers.
                    iv.toggle(2);
                    fragment.likeMoment(moment, iv.isChecked());
                    fragment.feedAdapter.notifyItemChanged(position);
                    break;
                case R.id.frame_audio:
                    if (moment.audio != null && !TextUtils.isEmpty(moment.audio.audio_url)) {
                        fragment.audioPlayer.togglePlay(moment.audio.audio_url, v.findViewById(R.id.iv_audio_anim));
                    }
                    break;
                case R.id.rank:
                    EventBus.getDefault().post(new LoginStatusEvent(10013));
                    break;
                // Any other view id opens the detail screen with request 113. pendingMoment keeps
                // this object so the result can be written back into it. The "video" extra is set
                // to true on every row, whether or not its holder carries a video.
                default:
                    fragment.pendingMoment = moment;
                    Intent intent = new Intent(fragment.getContext(), MomentDetailActivity.class)
                            .putExtra("moment", moment);
                    if (holder.param1 instanceof VideoItemHolder) {
                        ((VideoItemHolder) holder.param1).registerAsCurrent();
                    }
                    intent.putExtra("video", true);
                    fragment.startActivityForResult(intent, 113);
                    break;
            }
        }
    }

    @Override
    protected void setupViews() {

        // Only page 80000017 gets the cards header. It is inflated against mRecycler without being
        // attached and added at header index 0.
        if (pageId == 80000017) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.header_cards, mRecycler, false);
            cardsView = (CardsView) header.findViewById(R.id.cards);
            cardsAdapter = new CardsAdapter(getContext(), new ArrayList<>());
            cardsView.setFlingEnabled(true);
            cardsView.setCardsSlideListener(new CardsView.CardsSlideListener() {
                @Override
                public void onCardSwiped(int direction) {
                    // A swipe reporting a value equal to the card count minus three requests the
                    // next page. For example, with 10 cards, a value of 7 calls loadCards(false).
                    if (direction == cardsAdapter.getCount() - 3) {
                        loadCards(false);
                    }
                }

                @Override
                public void onCardsEmpty() {

                }

                @Override
                public void onCardScrolled(int i, float progress) {
                }

                @Override
                public void onCardSelected(int i, CardsView.CardItem cardItem) {

                }
            });
            cardsView.setAdapter(cardsAdapter);
            feedAdapter.setHeaderAndEmpty(true);
            feedAdapter.addHeaderView(header, 0);
        }
    }

    @Override
    protected void initEmptyView() {
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        // The empty view wraps its content on page 80000005 and fills the parent on every other
        // page.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageId == 80000005 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getEmptyText());
    }

    @Override
    public String getEmptyText() {
        return "全部加载完毕";
    }

    @Override
    public void initViews() {
        super.initViews();
        // On the cards page, the first load also fetches the cards, on top of the base initViews.
        if (pageId == 80000017) {
            loadCards(true);
        }
    }

    /**
     * Cancels any cards call still in slot 3. A refresh asks for "DOWN" from cursor -1; a
     * load-more asks for "UP" from the last card's target_time, or from -1 when there are no
     * cards. Each request asks for 10 cards.
     */
    private void loadCards(boolean refresh) {
        RxUtils.unsubscribe(requestCalls[3]);
        long cursor = -1;
        if (!refresh) {
            AppointShowInfo last = cardsAdapter.getLastItem();
            if (last != null) {
                cursor = last.target_time;
            }
        }
        requestCalls[3] = ServiceLocator
                .getApiService().getAppointRecommend(cursor, refresh ? "DOWN" : "UP", 10)
                .compose(RxUtils.mainThread())
                .subscribe(new HttpCallback<Messages.APPOINTS_OBJ>() {
                    @Override
                    public void onSuccess(Messages.APPOINTS_OBJ response, int statusCode) {
                        // Results are applied only when checkResponse returns false.
                        if (!checkResponse(response)) {

                            // only users that have a latest moment are shown as cards
                            for (Iterator<AppointShowInfo> iterator = response.data.result.iterator(); iterator.hasNext(); ) {
                                AppointShowInfo appointShowInfo = iterator.next();
                                if (appointShowInfo.user.last_moment == null) {
                                    iterator.remove();
                                }
                            }

                            // If nothing is left after filtering, the current cards are
                            // appended again so the stack keeps cycling.
                            if (response.data.result.size() > 0) {
                                // A refresh replaces the cards and sets the adapter again so the
                                // stack is rebuilt; a load-more appends and refreshes the view.
                                if (refresh) {
                                    cardsAdapter.setItems(response.data.result);
                                    cardsView.setAdapter(cardsAdapter);
                                } else {
                                    cardsAdapter.appendItems(response.data.result);
                                    cardsView.refresh();
                                }
                            } else {
                                cardsAdapter.appendItems(cardsAdapter.getData());
                                cardsView.refresh();
                            }
                        }
                    }
                });
    }

    private void showDeleteMenu(MomentInfo moment, int position) {
        if (deleteDialog == null) {
            deleteDialog = new DeleteDialog(getContext(), getResources().getString(R.string.del));
        }
        deleteDialog.setOnConfirmListener(MomentMenuListener.create(this, moment, position));
        deleteDialog.show();
    }

    /**
     * The current user is sent as both the operating user and the target user, along with the
     * moment's status.
     */
    static void onDeleteConfirmed(MomentFeedFragment fragment, MomentInfo moment, int position, View v) {
        fragment.deleteMoment(UserSession.getUser().user_id, moment.moment_id, moment.status, position);
    }

    /**
     * position is an index into the data list. Only a true result removes the row and closes the
     * dialog; a null, false or missing result shows the failure toast and leaves the dialog open.
     */
    public void deleteMoment(String userId, String momentId, int status, final int position) {
        RxUtils.unsubscribe(requestCalls[4]);
        requestCalls[4] = ServiceLocator.getApiService().deleteMoment(buildDeleteParams(userId, userId, momentId, status))
                .compose(RxUtils.ioThread())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {

                    @Override
                    public void onSuccess(Messages.BOOL_OBJ response, int statusCode) {
                        if (response != null && response.data != null && response.data.result != null && response.data.result) {
                            showToastWithDuration("删除成功", Toast.LENGTH_SHORT);
                            feedAdapter.getData().remove(position);
                            feedAdapter.notifyItemRemoved(position + feedAdapter.getHeaderLayoutCount());
                            deleteDialog.dismiss();
                        } else {
                            showToastWithDuration("删除失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private Map<String, String> buildDeleteParams(String userId, String desUserId, String momentId, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("ope_user_id", userId);
        params.put("des_user_id", desUserId);
        params.put("moment_id", momentId);
        // Every value is sent as a string, so the numeric status is converted here.
        params.put("status", String.valueOf(status));
        return params;
    }

    /**
     * A guest is sent to login with request 106 and the moment is left unchanged. Otherwise
     * like_status and like_count change locally before the request, and that change stays whatever
     * the server replies, since the success callback does nothing.
     */
    public void likeMoment(MomentInfo moment, boolean isLike) {
        if (UserSession.isGuest()) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
        } else {
            moment.like_status = isLike ? 1 : 0;
            moment.like_count += isLike ? 1 : -1;
            ApiService2 service = ServiceLocator.getOtherService();
            HashMap<String, String> params = new HashMap<>();
            params.put("moment_id", moment.moment_id);
            params.put("user_id", UserSession.getUser().user_id);
            params.put("des_user_id", moment.user_id);
            // like_status was set just above, so 0 here means the call is an unlike.
            rx.Observable observable = moment.like_status == 0 ? service.unlikeMoment(params) : service.likeMoment(params);
            observable.compose(RxUtils.ioThread()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                @Override
                public void onSuccess(Messages.BOOL_OBJ response, int statusCode) {

                }
            });
        }
    }

    @Override
    protected BaseQuickAdapter<MomentInfo, BaseViewHolder> createAdapter() {
        return feedAdapter;
    }

    /**
     * Cancels the page call in slot 0. A refresh starts from cursor -1; a load-more starts from
     * the last item's target_time. The result goes to handleListResult, and the notice header is
     * checked again after every page.
     */
    @Override
    protected void loadData(boolean refresh) {
        RxUtils.unsubscribe(requestCalls[0]);
        long cursor = -1;
        if (!refresh) {
            MomentInfo last = feedAdapter.getLastData();
            if (last != null) {
                cursor = last.target_time;
            }
        }
        requestCalls[0] = feedRepository.fetchMoments(refresh, cursor, pageId, lastCursor)
                .subscribe(new HttpCallback<List<MomentInfo>>() {
                    @Override
                    public void onSuccess(List<MomentInfo> response, int statusCode) {
                        if (refresh && pageId == 80000017) {
                            if (response != null) {
                                // On a refresh of the cards page, rows whose item type is 2 are
                                // removed from the current data before the new page is applied.
                                for (int i = 0; i < feedAdapter.getData().size(); i++) {
                                    if (feedAdapter.getItem(i).getItemType() == 2) {
                                        feedAdapter.remove(i);
                                    }
                                }
                                // Inserts a blank MomentInfo into the first page at index 3, or at
                                // the last index when the page has three items or fewer. With 6
                                // items it lands at 3; with 2 items it lands at 1, just before the
                                // last; an empty page gets it alone.
                                response.add(response.size() > 3 ? 3 : Math.max(0, response.size() - 1), new MomentInfo());
                            }
                        }
                        handleListResult(refresh, response);
                        showNoticeHeader();
                    }
                });
        // The cards reload at the same time as the refreshed feed page; it does not wait for the
        // feed result.
        if (refresh && pageId == 80000017) {
            loadCards(true);
        }
    }

    /**
     * Releases the pay dialog; onActivityResult calls it for request 115.
     */
    public void releasePlayer() {
        if (payDialog != null) {
            payDialog.release();
        }
    }

    /**
     * The pay listener is bound to this moment, so a pay click pays for the moment the dialog was
     * shown for. With isShow false only dismiss runs, so moment may be null, as it is in
     * confirmPayment.
     */
    public void showPayDialog(boolean isShow, MomentInfo moment) {
        if (isShow) {
            payDialog.setOnPayListener(PayClickListener.create(this, moment));
            payDialog.show(moment.price, UserSession.getUser().total_balance, getString(R.string.pay_hint_moment));
        } else {
            payDialog.dismiss();
        }
    }

    static void onPayClicked(MomentFeedFragment fragment, MomentInfo moment, View v) {
        if (UserSession.isGuest()) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class), 106);
        } else {
            fragment.payForMoment(moment);
        }
    }

    /**
     * Payment takes two steps. submitVirtualPay runs first; only a true result leads to
     * confirmPayment, which hides the progress dialog. Every failure here hides it too, showing
     * the server message when there is a response and the network error text when there is none.
     */
    public void payForMoment(MomentInfo moment) {
        showProgress(true, "正在支付...");
        RxUtils.unsubscribe(requestCalls[1]);
        PayInfo payInfo = new PayInfo();
        payInfo.content = getContext().getString(R.string.desc_red_packet);
        payInfo.des_user_id = moment.user.user_id;
        payInfo.user_id = UserSession.getUser().user_id;
        payInfo.moment_id = moment.moment_id;
        payInfo.pay_style = 1;
        payInfo.pay_type = 3;
        payInfo.total_fee = moment.price;
        requestCalls[1] = ServiceLocator.getOtherService()
                .submitVirtualPay(payInfo)
                .compose(RxUtils.ioThread())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onSuccess(Messages.BOOL_OBJ response, int statusCode) {
                        if (response != null) {
                            if (response.data != null && response.data.result != null && response.data.result) {
                                confirmPayment(moment);
                            } else {
                                showProgress(false, "");
                                showToastWithDuration(response.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            showProgress(false, "");
                            showToastWithDuration(getContext().getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Fetches the moment again after payment. A result replaces the row at pendingPosition and
     * closes the pay dialog; otherwise a toast shows the message or the network error. The
     * progress dialog is hidden on every response.
     */
    public void confirmPayment(final MomentInfo moment) {
        if (moment != null) {
            RxUtils.unsubscribe(requestCalls[2]);
            requestCalls[2] = ServiceLocator.getApiService().getMomentDetail(moment.moment_id).compose(RxUtils.ioThread()).subscribe(new HttpCallback<Messages.MOMENT_OBJ>() {
                @Override
                public void onSuccess(Messages.MOMENT_OBJ response, int statusCode) {
                    showProgress(false, "");
                    if (response != null) {
                        if (response.data != null && response.data.result != null) {
                            showToastWithDuration("支付成功", Toast.LENGTH_SHORT);
                            replaceMoment(response.data.result);
                            showPayDialog(false, null);
                        } else {
                            showToastWithDuration(response.message, Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToastWithDuration(getContext().getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    /**
     * Runs only on page 80000005 while AppState.pendingCount is positive. The count and avatar are
     * refreshed on each call, even when the header is already attached, but the header is added
     * only once.
     */
    private void showNoticeHeader() {
        if (pageId == 80000005 && AppState.pendingCount > 0) {
            if (noticeHeader == null) {
                noticeHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_notice, null);
            }
            ((TextView) noticeHeader.findViewById(R.id.count)).setText(getString(R.string.notice_num, AppState.pendingCount));
            ImageLoader.load((SimpleDraweeView) noticeHeader.findViewById(R.id.avatar), ImageLoader.formatUrl(AppState.notice.senderAvatar));
            noticeHeader.setOnClickListener(NoticeClickListener.create(this));
            if (mRecycler != null && feedAdapter != null && !feedAdapter.hasHeader(noticeHeader)) {
                feedAdapter.addHeaderView(noticeHeader, 0);
                int pos;
                // A staggered layout reports per-span positions, and the first span's value is
                // taken. When the list is already at item 0, a scroll to the top is posted so the
                // new header at index 0 comes into view.
                if (mRecycler.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    pos = ((StaggeredGridLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                } else {
                    pos = ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                }
                if (pos == 0) {
                    mRecycler.post(ScrollToTopTask.create(this));
                }
            }
        }
    }

    /**
     * Opens NoticeActivity with page_id 2, clears the pending count, removes the header and posts
     * event 10005.
     */
    static void onNoticeClicked(MomentFeedFragment fragment, View v) {
        fragment.startActivity(new Intent(fragment.getContext(), NoticeActivity.class)
                .putExtra("page_id", 2));
        AppState.pendingCount = 0;
        fragment.feedAdapter.removeHeaderView(fragment.noticeHeader);
        EventBus.getDefault().post(new LoginStatusEvent(10005));
    }

    static void scrollToTop(MomentFeedFragment fragment) {
        fragment.mRecycler.smoothScrollToPosition(0);
    }

    private void replaceMoment(MomentInfo moment) {
        // Requires pendingPosition to have been set by an image tap; the header count is added
        // only for the change notice.
        feedAdapter.getData().set(pendingPosition, moment);
        feedAdapter.notifyItemChanged(pendingPosition + feedAdapter.getHeaderLayoutCount());
    }

    private void openAtlas(int index, MomentInfo moment) {
        Intent intent = new Intent(getContext(), AtlasActivity.class);
        intent.putExtra("image_list", moment.images);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * Any dialog still open is dismissed before a new one replaces the field, so only one is held
     * at a time. Hiding clears the field, so a second hide does nothing.
     */
    @Override
    public void showProgress(boolean show, String text) {
        if (show) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), text);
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
     * Copies only the listed fields into pendingMoment; every other field of the returned moment
     * is ignored. The row is notified only when indexOf still finds pendingMoment in the data
     * list.
     */
    public void updateMoment(MomentInfo moment) {
        if (feedAdapter != null && pendingMoment != null) {
            pendingMoment.like_count = moment.like_count;
            pendingMoment.like_status = moment.like_status;
            pendingMoment.comment_count = moment.comment_count;
            pendingMoment.images = moment.images;
            pendingMoment.pay = moment.pay;
            pendingMoment.reward = moment.reward;
            pendingMoment.reward_money = moment.reward_money;
            int pos = feedAdapter.getData().indexOf(pendingMoment);
            if (pos != -1) {
                feedAdapter.notifyItemChanged(pos + feedAdapter.getHeaderLayoutCount());
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        audioPlayer.release();
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        feedAdapter.setEnableLoadMore(hasMore);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels every slot in requestCalls; like calls are not held there and keep running.
        RxUtils.unsubscribe(requestCalls);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 113 with RESULT_OK reads the "moment" extra. Request 115 releases the pay
        // dialog whatever the result code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 113) {
                MomentInfo moment = data.getParcelableExtra("moment");
                updateMoment(moment);
            }
        }
        if (requestCode == 115) {
            releasePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume log only while the fragment is the visible page, and
        // setUserVisibleHint logs only while resumed, so each change of visibility is logged by
        // one path.
        if (getUserVisibleHint()) {
            trackVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        if (isResumed()) {
            trackVisibility(isVisibleToUser);
        }
    }

    public void trackVisibility(boolean isVisible) {
        if (trackPageView && pageName != null) {
            if (isVisible) {
                EventLogger.onPageStart(pageName);
            } else {
                EventLogger.onPageEnd(pageName);
            }
        }
        // Hiding stops video playback for this fragment; showing checks the notice header again.
        if (!isVisible) {
            VideoPlaybackUtils.stopForFragment(this);
        } else {
            showNoticeHeader();
        }
    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserLoginEvent event) {
        // After a successful login the list is cleared and initViews runs again, which on the
        // cards page also reloads the cards.
        if (event.success) {
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
            initViews();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogout(LoginStatusEvent event) {
        // Code 10000 clears the list and loads it again; code 10004 only checks the notice header
        // again.
        if (event.code == 10000) {
            if (feedAdapter != null) {
                feedAdapter.getData().clear();
                feedAdapter.notifyDataSetChanged();
                initViews();
            }
        } else if (event.code == 10004) {
            showNoticeHeader();
        }
    }
}
