/*
 * Shows a scrolling list of moments whose header rows change with the page id passed to
 * newInstance. Page 80000004 builds a UserInfo from the launching intent's extras, and page
 * 80000005 takes the UserSession user; both stack user, skill, paper and moment headers above the
 * list. Page 80000017 puts a swipeable card stack above it. onCreate must run first, because it
 * sets up user, nineGridAdapter and payDialog; onCreateView then builds feedAdapter, which
 * onViewCreated, setupViews and createAdapter all use. Network calls share the five-slot requests
 * array, and onDestroyView cancels every slot. Paying for a locked moment runs from the grid click
 * through showPayDialog, payRedPacket and fetchPaidMoment to replaceMoment, and these steps share
 * clickedPosition.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.ScreenUtils;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.api.ApiService2;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.zalleren.appointment.model.repository.CachedMomentRepository;
import com.zalleren.appointment.model.repository.local.ApiClientFactory;
import com.zalleren.appointment.model.repository.remote.MomentRepository;
import com.zalleren.appointment.model.entity.AppointShowInfo;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.zalleren.appointment.pay.PayDialog;
import com.belnonor.ciyuanbi.ui.UserPapersActivity;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.appoint.view.AppointOrderListActivity;
import com.zalleren.appointment.ui.base.BaseFeedFragment;
import com.zalleren.appointment.ui.feed.adapter.FeedAdapter2;
import com.zalleren.appointment.ui.feed.views.MomentDetailActivity;
import com.zalleren.appointment.ui.feed.views.NoticeActivity;
import com.belnonor.ciyuanbi.ui.publish.view.PublishWallpaperActivity;
import com.zalleren.appointment.ui.usercenter.contract.CoverContract;
import com.zalleren.appointment.ui.usercenter.upload.CoverPresenter;
import com.zalleren.appointment.ui.usercenter.views.AccountActivity;
import com.zalleren.appointment.ui.usercenter.views.MineInfoActivity2;
import com.zalleren.appointment.ui.usercenter.views.MyFansActivity;
import com.zalleren.appointment.ui.usercenter.views.SettingActivity;
import com.zalleren.appointment.ui.usercenter.views.UserInfoActivity;
import com.zalleren.appointment.ui.usercenter.views.VerifyActivity2;
import com.zalleren.appointment.ui.widgets.DeleteDialog;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.a.AudioPlayer;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.ui.widgets.cards.CardsAdapter;
import com.zalleren.appointment.ui.widgets.cards.CardsView;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.video.VideoItemHolder;
import com.zalleren.appointment.video.VideoPlaybackUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the cover-upload view: the presenter calls back into showProgress, onCoverSaved and
 * showCroppedImage, and onActivityResult forwards results to it.
 */
public class MomentFeedsFragment extends BaseFeedFragment<MomentInfo> implements CoverContract.View2 {
    private CachedMomentRepository momentRepository;
    private CardsAdapter cardsAdapter;
    private CardsView cardsView;
    /**
     * Created in onCreateView and released in onStop, so audio stops once the fragment leaves the
     * foreground.
     */
    AudioPlayer audioPlayer;
    /**
     * Passed to fetchMoments as the feed owner; stays null unless the page is 80000005, or
     * 80000004 with an intent argument.
     */
    protected String userId;
    /**
     * Handed to CoverPresenter in onCreate and saved under "output" in onSaveInstanceState; in
     * this class it is only filled from saved state.
     */
    private String outputPath;

    /**
     * The three argument keys are read back in onCreate; the intent is only used when pageId is
     * 80000004.
     */
    public static MomentFeedsFragment newInstance(int pageId, String name, Intent intent) {

        Bundle args = new Bundle();
        args.putInt("page_id", pageId);
        args.putParcelable("intent", intent);
        args.putString("name", name);

        MomentFeedsFragment fragment = new MomentFeedsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selects behaviour throughout: 80000004 and 80000005 add profile headers, 80000017 adds cards
     * and refreshes them with the feed, and any other id gives a plain feed.
     */
    int pageId;
    private String pageName;

    /**
     * Horizontal and vertical spacing for the skill grid decoration, filled by the ButterKnife
     * dimension binding.
     */
    @BindDimen(R.dimen.x80)
    int mHSpace;
    @BindDimen(R.dimen.y50)
    int mVSpace;

    /**
     * The moment whose detail screen was last opened from the default click branch; updateMoment
     * copies the returned fields into this same object.
     */
    MomentInfo currentMoment;
    private ImageGridAdapter<ImageInfo> nineGridAdapter;
    /**
     * Source for every profile header; null when page 80000004 is created without an intent, and
     * also for pages other than 80000004 and 80000005.
     */
    UserInfo user;

    private View userHeader;
    private SimpleDraweeView avatarView, bannerView;
    private TextView nicknameView, uidView, levelView, fansView, followingView, orderRedPoint;
    private ImageView genderView, adminView;

    private CoverContract.Presenter resultListener;

    private View userCenterView, settingsView, publishView, goVerifyView;

    // 技能
    private View skillHeader;
    private RecyclerView skillRecycler;
    private BaseQuickAdapter<AppointType, BaseViewHolder> skillAdapter;

    // 作品列表
    private View papersHeader;
    private View papersBlock0;
    private SimpleDraweeView papersImage0;
    private TextView papersTitle0, papersState0, papersState1, papersState2, papersLike0;

    private View papersBlock1;
    private SimpleDraweeView papersImage1;
    private TextView papersTitle1, papersLike1;

    private View papersBlock2;
    private SimpleDraweeView papersImage2;
    private TextView papersTitle2, papersLike2;

    /**
     * highlightColor is loaded the first time the papers header is inflated; textColorDark is
     * fixed.
     */
    int highlightColor, textColorDark = Color.parseColor("#333333");

    /**
     * Index into the data list (headers excluded) of the moment whose pay dialog was opened;
     * replaceMoment writes the paid result back at this index.
     */
    private int clickedPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before anything else because pageId decides where user comes from.
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        pageId = args.getInt("page_id");
        pageName = args.getString("name");

        // For page 80000004 the profile comes only from intent extras, with role_id defaulting to
        // 0; with no intent, user and userId stay null.
        if (pageId == 80000004) {
            Intent intent = args.getParcelable("intent");
            if (intent != null) {
                user = new UserInfo();
                user.nickname = intent.getStringExtra("nickname");
                user.avatar = intent.getStringExtra("avatar");
                user.banner = intent.getStringExtra("banner");
                user.user_no = intent.getStringExtra("user_no");
                user.user_id = intent.getStringExtra("user_id");
                user.role_id = intent.getIntExtra("role_id", 0);

                userId = user.user_id;
            }
        } else if (pageId == 80000005) {
            // For page 80000005 the logged-in session user is shown, and its id drives the feed
            // request.
            user = UserSession.getUser();
            userId = user.user_id;
        }

        // Restores the crop output path after recreation, so the presenter is built with the same
        // path it had before.
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("output");
        }
        // The presenter object is not kept here; it reaches the view through attachPresenter.
        new CoverPresenter(getContext(), this, outputPath);
        ApiClientFactory localSource = ApiClientFactory.getInstance(getContext());
        momentRepository = CachedMomentRepository.getInstance(localSource, MomentRepository.getInstance());

        nineGridAdapter = new ImageGridAdapter<ImageInfo>() {
            @Override
            protected void bindImage(Context context, SimpleDraweeView iv, ImageInfo imageInfo, boolean selected) {
                // A selected tile keeps its top-left alignment with FIT_START, while other tiles
                // fill their cell with CENTER_CROP.
                iv.getHierarchy().setActualImageScaleType(selected ? com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_START : com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
                ImageLoader.load(iv, imageInfo.image_url);
            }

            @Override
            protected void onItemClick(Context context, int index, MomentInfo moment, int position) {
                // Outside the detail screen, a moment with more than three small images and status
                // other than 2 opens its detail when the third tile (index 2) is tapped. For
                // example, with five images, tapping index 2 starts MomentDetailActivity with
                // request 113, while tapping index 1 opens the atlas at 1.
                if (!(getActivity() instanceof MomentDetailActivity) && (moment.images.small.size() > 3 && index == 2)
                        && moment.status != 2) {
                    startActivityForResult(new Intent(getContext(), MomentDetailActivity.class)
                            .putExtra("moment", moment), 113);
                } else {
                    // Status 2 moments are gated: a viewer other than the author with pay == 0 is
                    // sent to login as a guest, or otherwise gets the pay dialog; the author, or
                    // anyone with pay set, opens the atlas directly.
                    if (moment.status == 2) {
                        if (!TextUtils.equals(UserSession.getUser().user_id, moment.user.user_id)
                                && moment.pay == 0) {
                            if (UserSession.isGuest()) {
                                gotoLogin();
                            } else {
                                // Stored before the dialog opens so that fetchPaidMoment can later
                                // replace the right list entry.
                                clickedPosition = position;
                                showPayDialog(true, moment);
                            }
                        } else {
                            openAtlas(index, moment);
                        }
                    } else {
                        openAtlas(index, moment);
                    }
                }
            }
        };

        // Built once here, while the activity is attached, and reused by showPayDialog for every
        // locked moment.
        payDialog = new PayDialog(getActivity());
    }

    FeedAdapter2 feedAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        audioPlayer = new AudioPlayer();
        // Playback failures only show a short toast; the player is not reset here.
        audioPlayer.setErrorListener(error -> showToastWithDuration("播放失败，请重试", 0));
        // The adapter wraps the base class's items list and the grid adapter from onCreate, and
        // sends child clicks to onItemChildClick. It is assigned before the base onCreateView
        // runs, because createAdapter returns this field.
        feedAdapter = new FeedAdapter2(this, items, nineGridAdapter, this::onItemChildClick);
        // Registration here is paired with the unregister in onDestroyView, so the @Subscribe
        // handlers only fire while the view exists.
        com.caishi.astraealib.common.EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void onItemChildClick(View view, int position, int viewId, BaseViewHolder holder) {
        // position counts header rows, so the header count is subtracted to index the data list;
        // for example, with 3 headers, adapter position 5 is item 2. A null item ignores the
        // click.
        MomentInfo item = feedAdapter.getItem(position - feedAdapter.getHeaderLayoutCount());
        if (item != null) {
            switch (viewId) {
                case R.id.appoint:
                    openAppoint(item.user);
                    break;
                case R.id.avatar:
                case R.id.nickname:
                    // On the two profile pages the author is the page's own user, so tapping the
                    // avatar or name does nothing there.
                    if (pageId != 80000004 && pageId != 80000005) {
                        openUserFeed(item.user);
                    }
                    break;
                case R.id.frame_audio:
                    // Playback toggles only when the moment carries a non-empty audio URL; the
                    // animation view is passed so the player can drive it.
                    if (item.audio != null && !TextUtils.isEmpty(item.audio.audio_url)) {
                        audioPlayer.togglePlay(item.audio.audio_url, view.findViewById(R.id.iv_audio_anim));
                    }
                    break;
                case R.id.group_like:
                case R.id.iv_like: {
                    // the like group wraps the check box as its first child
                    ToggleImageView checkBox;
                    if (view instanceof ViewGroup) {
                        checkBox = (ToggleImageView) ((ViewGroup) view).getChildAt(0);
                    } else {
                        checkBox = (ToggleImageView) view;
                    }
                    // likeMoment is given the check state read after toggle, and the row is
                    // redrawn at the adapter position, which includes headers.
                    checkBox.toggle(2);
                    likeMoment(item, checkBox.isChecked());
                    feedAdapter.notifyItemChanged(position);
                    break;
                }
                case R.id.menu:
                    // The delete dialog receives the data index, which deleteMoment turns back
                    // into an adapter position.
                    showDeleteMenu(item, position - feedAdapter.getHeaderLayoutCount());
                    break;
                case R.id.rank:
                    // The rank tap posts LoginStatusEvent 10013 on the bus instead of opening a
                    // screen here.
                    EventBus.getDefault().post(new LoginStatusEvent(10013));
                    break;
                default: {
                    // Any other child id opens the detail screen. currentMoment is remembered so
                    // that the result for request 113 can patch this exact object.
                    currentMoment = item;
                    Intent intent = new Intent(getContext(), MomentDetailActivity.class)
                            .putExtra("moment", item);
                    // A playing video in this row is paused before the detail screen takes over.
                    if (holder.param1 instanceof VideoItemHolder) {
                        ((VideoItemHolder) holder.param1).pausePlayback();
                    }
                    intent.putExtra("video", true);
                    startActivityForResult(intent, 113);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 80000005 also shows the per-item delete menu, and builds its profile headers
        // through updateUser. setHeaderAndEmpty keeps the headers on screen while the empty view
        // is shown.
        if (pageId == 80000005) {
            feedAdapter.setShowMenu(true);
            feedAdapter.setHeaderAndEmpty(true);
            updateUser(user);
            addMomentHeader();
        } else if (pageId == 80000004) {
            feedAdapter.setHeaderAndEmpty(true);
            initUserHeader();
            initSkillsHeader();
            initPapersHeader();
            addMomentHeader();
        }
    }

    private void initPapersHeader() {
        // Views are looked up once and cached in fields; later calls only rebind the data.
        if (papersHeader == null) {
            papersHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_papers, mRecycler, false);
            papersBlock0 = papersHeader.findViewById(R.id.block0);
            papersImage0 = (SimpleDraweeView) papersHeader.findViewById(R.id.img0);
            papersTitle0 = (TextView) papersHeader.findViewById(R.id.title0);
            papersState0 = (TextView) papersHeader.findViewById(R.id.state0);
            papersState1 = (TextView) papersHeader.findViewById(R.id.state1);
            papersState2 = (TextView) papersHeader.findViewById(R.id.state2);
            papersLike0 = (TextView) papersHeader.findViewById(R.id.like0);

            papersBlock1 = papersHeader.findViewById(R.id.block1);
            papersImage1 = (SimpleDraweeView) papersHeader.findViewById(R.id.img1);
            papersTitle1 = (TextView) papersHeader.findViewById(R.id.title1);
            papersLike1 = (TextView) papersHeader.findViewById(R.id.like1);

            papersBlock2 = papersHeader.findViewById(R.id.block2);
            papersImage2 = (SimpleDraweeView) papersHeader.findViewById(R.id.img2);
            papersTitle2 = (TextView) papersHeader.findViewById(R.id.title2);
            papersLike2 = (TextView) papersHeader.findViewById(R.id.like2);

            // The whole header opens the papers list for this user.
            papersHeader.setOnClickListener(v -> startActivity(new Intent(getContext(), UserPapersActivity.class)
                    .putExtra("user_id", user.user_id)));
            highlightColor = getContext().getResources().getColor(R.color.colorPrimary2);
        }

        // Up to three papers are shown; block 0 is filled whenever the list has items, and blocks
        // 1 and 2 are hidden when the list is shorter. For example, two papers show blocks 0 and 1
        // and hide block 2.
        if (user.papers != null && user.papers.size() > 0) {
            papersBlock0.setVisibility(View.VISIBLE);

            FeedInfo feed0 = user.papers.get(0);
            // type 0 takes the cover and title from feed.video; every other type reads feed.image.
            ImageLoader.load(papersImage0, feed0.type == 0 ? feed0.video.cover : feed0.image.url);
            papersTitle0.setText(feed0.type == 0 ? feed0.video.title : feed0.image.title);
            papersLike0.setText(feed0.likes + "");
            papersLike0.setCompoundDrawablesWithIntrinsicBounds(feed0.isLike == 1 ?
                            R.drawable.liked : R.drawable.like,
                    0, 0, 0);

            bindPaperState(feed0, papersState0);

            if (user.papers.size() > 1) {
                papersBlock1.setVisibility(View.VISIBLE);
                FeedInfo feed1 = user.papers.get(1);
                ImageLoader.load(papersImage1, feed1.type == 0 ? feed1.video.cover : feed1.image.url);
                papersTitle1.setText(feed1.type == 0 ? feed1.video.title : feed1.image.title);
                papersLike1.setText(feed1.likes + "");
                papersLike1.setCompoundDrawablesWithIntrinsicBounds(feed1.isLike == 1 ?
                                R.drawable.liked : R.drawable.like,
                        0, 0, 0);

                bindPaperState(feed1, papersState1);
            } else {
                papersBlock1.setVisibility(View.GONE);
            }

            if (user.papers.size() > 2) {
                papersBlock2.setVisibility(View.VISIBLE);
                FeedInfo feed2 = user.papers.get(2);
                ImageLoader.load(papersImage2, feed2.type == 0 ? feed2.video.cover : feed2.image.url);
                papersTitle2.setText(feed2.type == 0 ? feed2.video.title : feed2.image.title);
                papersLike2.setText(feed2.likes + "");
                papersLike2.setCompoundDrawablesWithIntrinsicBounds(feed2.isLike == 1 ?
                                R.drawable.liked : R.drawable.like,
                        0, 0, 0);

                bindPaperState(feed2, papersState2);
            } else {
                papersBlock2.setVisibility(View.GONE);
            }

            // The presence check stops a second copy being added when updateUser rebinds the
            // header; the header goes in slot 2, after the user and skill headers.
            if (!feedAdapter.hasHeader(papersHeader)) {
                feedAdapter.addHeaderView(papersHeader, 2);
            }
        } else {
            // With no papers the header is taken out of the list entirely, not just hidden.
            feedAdapter.removeHeaderView(papersHeader);
        }
    }

    /**
     * Status -1 shows "审核中" in the highlight colour on the in-review background, and status 2
     * shows "已推荐" in dark text on the recommend background. Any other status hides the label,
     * although its text and colours are still set to the recommend style.
     */
    private void bindPaperState(FeedInfo feed, TextView state) {
        state.setVisibility(feed.status == -1 || feed.status == 2 ? View.VISIBLE : View.GONE);
        state.setText(feed.status == -1 ? "审核中" : "已推荐");
        state.setTextColor(feed.status == -1 ? highlightColor : textColorDark);
        state.setBackgroundResource(feed.status == -1 ? R.drawable.bg_state_inreview_paper :
                R.drawable.bg_state_recommend_paper);
    }

    /**
     * Inflates the moment section header and adds it at slot 3, after the user, skill and paper
     * slots.
     */
    private void addMomentHeader() {
        // 添加动态header
        View momentHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.header_moment, mRecycler, false);
        feedAdapter.addHeaderView(momentHeader, 3);
    }

    private void initUserHeader() {
        // Before the first inflation userHeader is null, so this branch runs once per attached
        // header; later calls skip it and only rebind the fields below.
        if (!feedAdapter.hasHeader(userHeader)) {
            userHeader = LayoutInflater.from(getContext())
                    .inflate(R.layout.header_user_feed, mRecycler, false);
            profileView = (TextView) userHeader.findViewById(R.id.profile2);
            avatarView = (SimpleDraweeView) userHeader.findViewById(R.id.user_header_sdv_avatar);
            bannerView = (SimpleDraweeView) userHeader.findViewById(R.id.user_header_iv_banner);
            genderView = (ImageView) userHeader.findViewById(R.id.iv_gender);
            adminView = (ImageView) userHeader.findViewById(R.id.admin);
            nicknameView = (TextView) userHeader.findViewById(R.id.user_header_tv_nickname);
            levelView = (TextView) userHeader.findViewById(R.id.level);
            uidView = (TextView) userHeader.findViewById(R.id.uid);
            followingView = (TextView) userHeader.findViewById(R.id.user_header_tv_following);
            fansView = (TextView) userHeader.findViewById(R.id.user_header_tv_fans);
            userCenterView = userHeader.findViewById(R.id.user_center);
            settingsView = userHeader.findViewById(R.id.settings);
            publishView = userHeader.findViewById(R.id.pub);
            goVerifyView = userHeader.findViewById(R.id.go_verify);
            orderRedPoint = (TextView) userHeader.findViewById(R.id.order_red_point);

            // Every header tap goes through handleClick, which switches on the view id.
            goVerifyView.setOnClickListener(this::handleClick);
            levelView.setOnClickListener(this::handleClick);
            userHeader.findViewById(R.id.account).setOnClickListener(this::handleClick);
            userHeader.findViewById(R.id.group_follow).setOnClickListener(this::handleClick);
            userHeader.findViewById(R.id.group_fans).setOnClickListener(this::handleClick);
            userHeader.findViewById(R.id.user_header_sdv_avatar).setOnClickListener(this::handleClick);

            userHeader.findViewById(R.id.order).setOnClickListener(this::handleClick);
            userHeader.findViewById(R.id.works).setOnClickListener(this::handleClick);
            settingsView.setOnClickListener(this::handleClick);
            publishView.setOnClickListener(this::handleClick);

            // The user header takes slot 0, ahead of the skill, paper and moment headers.
            feedAdapter.addHeaderView(userHeader, 0);
        }
        ImageLoader.load(avatarView, ImageLoader.getThumbUrl(user.avatar));
        ImageLoader.load(bannerView, user.banner);
        GenderIconBinder.bind(genderView, user.gender);
        // role_id 100 shows the admin badge, and any positive role_id shows the level badge.
        adminView.setVisibility(user.role_id == 100 ? View.VISIBLE : View.GONE);
        nicknameView.setText(user.nickname);
        levelView.setVisibility(user.role_id > 0 ? View.VISIBLE : View.GONE);
        levelView.setText(String.valueOf(user.level));
        uidView.setText(user.user_no);
        followingView.setText(String.valueOf(user.follows));
        fansView.setText(String.valueOf(user.fans));

        // Page 80000005 gets the edit-profile entry, the self-only controls, an order badge with
        // the during_orders count, and the verify entry when role_id is 0. Other pages get a card
        // entry that passes the user as a Parcelable and hide the self-only controls.
        if (pageId == 80000005) {
            profileView.setText("编辑资料");
            profileView.setOnClickListener(v -> startActivity(new Intent(getContext(), UserInfoActivity.class)));
            userCenterView.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.VISIBLE);
            settingsView.setVisibility(View.VISIBLE);

            if (user.during_orders > 0) {
                orderRedPoint.setVisibility(View.VISIBLE);
                orderRedPoint.setText(String.valueOf(user.during_orders));
            } else {
                orderRedPoint.setVisibility(View.GONE);
            }

            if (user.role_id == 0) {
                goVerifyView.setVisibility(View.VISIBLE);
            }
        } else {
            profileView.setText("Ta的名片");
            profileView.setOnClickListener(v -> startActivity(new Intent(getContext(), UserInfoActivity.class)
                    .putExtra("user", (Parcelable) user)));
            userCenterView.setVisibility(View.GONE);
            publishView.setVisibility(View.GONE);
            settingsView.setVisibility(View.GONE);
        }
    }

    private void initSkillsHeader() {
        // A null user (page 80000004 without an intent) leaves the skill header out.
        if (user == null) {
            return;
        }
        // The header is rebuilt on every call, so the old copy is removed first so that a changed
        // skill list replaces it rather than sitting beside it.
        if (feedAdapter.hasHeader(skillHeader)) {
            feedAdapter.removeHeaderView(skillHeader);
        }
        skillHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_skills, mRecycler, false);
        skillRecycler = (RecyclerView) skillHeader.findViewById(R.id.skill_rv);

        if (user.skills != null && user.skills.size() > 0) {
            skillHeader.setVisibility(View.VISIBLE);
            int spanCount;
            // One column per skill, capped at 5: three skills give 3 columns, and seven give 5.
            if (user.skills.size() >= 5 || user.skills.size() <= 0) {
                spanCount = 5;
            } else {
                spanCount = user.skills.size();
            }
            skillRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            skillRecycler.addItemDecoration(new GridSpacingItemDecoration(mHSpace, mVSpace, false, false, true));
        } else {
            skillHeader.setVisibility(View.GONE);
        }
        skillRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guests are sent to login; a user tapping their own skill gets a toast; anyone
                // else opens the appointment screen.
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    if (user.user_id.equals(UserSession.getUser().user_id)) {
                        showToast(getString(R.string.can_not_appoint_self));
                    } else {
                        // indexOf works because the adapter below is built on this same
                        // user.skills list, so the tapped item is found at its own index.
                        int index = user.skills.indexOf(skillAdapter.getItem(position));
                        startActivity(new Intent(getContext(), AppointActivity.class)
                                .putParcelableArrayListExtra("skill", (ArrayList<? extends Parcelable>) user.skills)
                                .putExtra("user", (Parcelable) user)
                                .putExtra("index", index));
                    }
                }
            }
        });
        // Bound only to name text and icon URL; a null skill list leaves the adapter empty while
        // the header is hidden.
        skillAdapter = new BaseQuickAdapter<AppointType, BaseViewHolder>(
                R.layout.item_header_skill, user.skills) {
            @Override
            protected void convert(BaseViewHolder holder, AppointType type, int position) {
                holder.setText(R.id.name, type.name)
                        .setImageUrl(R.id.icon, type.icon);
            }
        };
        skillRecycler.setAdapter(skillAdapter);

        // The skill header takes slot 1, below the user header.
        feedAdapter.addHeaderView(skillHeader, 1);
    }

    /**
     * Assigned in initUserHeader; its text and click target depend on the page id.
     */
    private TextView profileView;

    @Override
    protected void setupViews() {
        // Only page 80000017 gets the card stack, placed at header slot 0 and starting with an
        // empty adapter that loadCards fills.
        if (pageId == 80000017) {
            View cardsHeader = LayoutInflater.from(getContext())
                    .inflate(R.layout.header_cards, mRecycler, false);
            cardsView = (CardsView) cardsHeader.findViewById(R.id.cards);
            cardsAdapter = new CardsAdapter(getContext(),
                    new ArrayList<AppointShowInfo>());
            cardsView.setFlingEnabled(true);
            cardsView.setCardsSlideListener(new CardsView.CardsSlideListener() {
                @Override
                public void onCardsEmpty() {

                }

                // Load more once the third card from the end is shown
                @Override
                public void onCardSwiped(int index) {
                    if (index == cardsAdapter.getCount() - 3) {
                        loadCards(false);
                    }
                }

                @Override
                public void onCardSelected(int index, CardsView.CardItem type) {

                }

                @Override
                public void onItemClick(View view, int position) {
                    AppointShowInfo item = cardsAdapter.getItem(position);
                    if (item != null) {
                        // The date button opens an appointment with the card's user; a tap
                        // anywhere else opens that user's feed.
                        if (view.getId() == R.id.date) {
                            openAppoint(item.user);
                        } else {
                            openUserFeed(item.user);
                        }
                    }
                }

                @Override
                public void onCardScrolled(int index, float offset) {

                }
            });
            cardsView.setAdapter(cardsAdapter);

            feedAdapter.setHeaderAndEmpty(true);
            feedAdapter.addHeaderView(cardsHeader, 0);
        }
    }

    /**
     * Stores the new user and rebuilds the user, skill and paper headers only when the fragment is
     * attached; onViewCreated calls this for page 80000005 to build the headers once the view
     * exists.
     */
    public void updateUser(UserInfo newUser) {
        user = newUser;
        if (isAdded()) {
            initUserHeader();
            initSkillsHeader();
            initPapersHeader();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the presenter keeps the same output path across recreation.
        outState.putString("output", outputPath);
    }

    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.account: {
                startActivity(new Intent(getContext(), AccountActivity.class));
                break;
            }
            case R.id.level:
            // Both the level badge and the verify entry open the verification screen.
            case R.id.go_verify:
                startActivity(new Intent(getContext(), VerifyActivity2.class));
                break;
            case R.id.order:
                startActivity(new Intent(getContext(), AppointOrderListActivity.class));
                break;
            case R.id.group_fans:
                // 我的粉丝
                if (TextUtils.equals(UserSession.getUser().user_id, user.user_id)) {
                    Intent intent = new Intent(getContext(), MyFansActivity.class);
                    intent.putExtra("page_id", 80000011);
                    intent.putExtra("user_id", user.user_id);
                    startActivity(intent);
                }
                break;
            case R.id.group_follow:
                if (TextUtils.equals(UserSession.getUser().user_id, user.user_id)) {
                    Intent intent = new Intent(getContext(), MineInfoActivity2.class);
                    intent.putExtra("page_id", 80000010);
                    intent.putExtra("user_id", user.user_id);
                    startActivity(intent);
                }
                break;
            case R.id.works:
                startActivity(new Intent(getContext(), UserPapersActivity.class)
                        .putExtra("user_id", user.user_id));
                break;
            case R.id.settings:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.pub:
                startActivity(new Intent(getContext(), PublishWallpaperActivity.class));
                // Passing 0 and 0 suppresses the window transition for the publish screen.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.user_header_sdv_avatar:
                // The avatar preview wraps the URL in a fixed 512×512 ImageInfo.
                previewImage(new ImageInfo(512, 512, user.avatar));
                break;
        }
    }

    /**
     * Wraps a single image as the "big" list of an ImageBean, using the same "image_list" extra
     * that openAtlas uses.
     */
    private void previewImage(ImageInfo image) {
        Intent intent = new Intent(getContext(), AtlasActivity.class);

        ArrayList<ImageInfo> ImageInfoList = new ArrayList<>();
        ImageInfoList.add(image);

        ImageBean imageBean = new ImageBean();
        imageBean.big = ImageInfoList;
        intent.putExtra("image_list", imageBean);
        startActivity(intent);
    }

    @Override
    protected void initEmptyView() {
        // Page 80000005 uses a wrap-content height, so the empty view sizes to its content below
        // the headers; other pages fill the list height.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                pageId == 80000005 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getEmptyText());
    }

    @Override
    public void initViews() {
        // After the base setup, page 80000017 also reloads the card stack; login events call this
        // again to rebuild the page.
        super.initViews();

        if (pageId == 80000017) {
            loadCards(true);
        }
    }

    private PayDialog payDialog;

    @Override
    public void showProgress(boolean show, String msg) {
        if (show) {
            // Any dialog already showing is dismissed first, so loadingDialog holds only one
            // dialog; hiding also clears the field.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void attachPresenter(CoverContract.Presenter listener) {
        // The only place resultListener is set; onActivityResult uses it for page 80000005.
        resultListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases playback whenever the fragment stops, not only when it is destroyed.
        audioPlayer.release();
    }

    @Override
    public void onCoverSaved(String imageUrl) {
        // The model is updated even when the header was never inflated; the image reloads only if
        // bannerView exists.
        user.banner = imageUrl;
        if (bannerView != null)
            ImageLoader.load(bannerView, imageUrl);
    }

    @Override
    public void showCroppedImage(Uri sourceUri) {
        // The crop is square (1:1) and capped at the screen width, so a 1080-pixel-wide screen
        // gives at most 1080×1080. Each result goes to a new timestamped file in the cache
        // directory, and request code 102 delivers it to this fragment.
        int width = ScreenUtils.getScreenWidth(getContext());
        File destinationFile = new File(getContext().getCacheDir(),
                "crop_" + System.currentTimeMillis() + ".jpg");

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.parseColor("#303030"));

        UCrop.of(sourceUri, Uri.fromFile(destinationFile))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(width, width)
                .start(getContext(), this, 102);
    }

    private DeleteDialog deleteDialog;
    View noticeHeader;

    private void showDeleteMenu(MomentInfo moment, int postion) {
        // The dialog is built once, but its confirm listener is replaced on every call so that it
        // acts on the latest moment and position.
        if (deleteDialog == null) {
            deleteDialog = new DeleteDialog(getContext(), getResources().getString(R.string.del));
        }
        deleteDialog.setOnConfirmListener(v -> deleteMoment(UserSession.getUser().user_id, moment.moment_id,
                moment.status, postion));
        deleteDialog.show();
    }

    public void deleteMoment(String meUserId, String momentId, int momentType, int postion) {
        // A pending delete in slot 4 is cancelled before the new one starts.
        RxUtils.unsubscribe(requests[4]);
        // Both ope_user_id and des_user_id are filled with meUserId, and the moment status goes
        // out as the status parameter.
        requests[4] = ServiceLocator.getApiService()
                .deleteMoment(buildDeleteParams(meUserId, meUserId, momentId, momentType))
                .compose(RxUtils.applyIoSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int code) {
                        // Success requires a non-null, true result. The item is removed by data
                        // index, and the notification adds the header count: with 2 headers, data
                        // index 5 is adapter position 7.
                        if (data != null && data.data != null && data.data.result != null
                                && data.data.result) {
                            showToastWithDuration("删除成功", 0);
                            feedAdapter.getData().remove(postion);
                            feedAdapter.notifyItemRemoved(postion + feedAdapter.getHeaderLayoutCount());
                            deleteDialog.dismiss();
                        } else {
                            showToastWithDuration("删除失败", 0);
                        }
                    }
                });
    }

    /**
     * Builds the form map for the delete call; status is sent as its decimal string.
     */
    private Map<String, String> buildDeleteParams(String meUserId, String userId,
                                                  String momentId, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("ope_user_id", meUserId);
        params.put("des_user_id", userId);
        params.put("moment_id", momentId);
        params.put("status", String.valueOf(status));
        return params;
    }

    public void likeMoment(MomentInfo moment, boolean like) {
        // Guests are sent to login and nothing changes locally.
        if (UserSession.isGuest()) {
            gotoLogin();
        } else {
            // Counts are updated before the request, so the row redrawn by the caller shows the
            // new state at once: like_count 4 with like true becomes 5 and like_status 1.
            moment.like_status = like ? 1 : 0;
            moment.like_count += like ? 1 : -1;
            ApiService2 service = ServiceLocator.getOtherService();
            HashMap<String, String> params = new HashMap<>();
            params.put("moment_id", moment.moment_id);
            params.put("user_id", UserSession.getUser().user_id);
            params.put("des_user_id", moment.user_id);

            // The endpoint follows the new state: 0 calls unlikeMoment and 1 calls likeMoment. The
            // response is not read, and the subscription is not stored in requests.
            rx.Observable<Messages.BOOL_OBJ> o = moment.like_status == 0 ?
                    service.unlikeMoment(params) : service.likeMoment(params);
            o.compose(RxUtils.applyIoSchedulers())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ data, int code) {
                        }
                    });
        }
    }

    public void updateMoment(MomentInfo newMoment) {
        // Fields are copied into currentMoment rather than swapping the object, so the list keeps
        // the same instance; indexOf then finds its data index, and the header count turns that
        // into an adapter position.
        if (feedAdapter != null && currentMoment != null) {
            currentMoment.like_count = newMoment.like_count;
            currentMoment.like_status = newMoment.like_status;
            currentMoment.comment_count = newMoment.comment_count;
            currentMoment.images = newMoment.images;
            currentMoment.pay = newMoment.pay;
            currentMoment.reward = newMoment.reward;
            currentMoment.reward_money = newMoment.reward_money;

            int index = feedAdapter.getData().indexOf(currentMoment);
            if (index != -1) {
                feedAdapter.notifyItemChanged(index + feedAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    protected BaseQuickAdapter<MomentInfo, BaseViewHolder> createAdapter() {
        return feedAdapter;
    }

    @Override
    public String getEmptyText() {
        return "全部加载完毕";
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // A refresh sends -1 as the cursor; loading more sends the target_time of the last loaded
        // item, or -1 when the list is empty.
        RxUtils.unsubscribe(requests[0]);
        long targetTime = -1;
        if (!isRefresh) {
            MomentInfo lastItem = feedAdapter.getLastData();
            if (lastItem != null){
                targetTime = lastItem.target_time;
            }
        }

        requests[0] = momentRepository.fetchMoments(isRefresh, targetTime, pageId, userId)
                .subscribe(new HttpCallback<List<MomentInfo>>() {
                    @Override
                    public void onResult(List<MomentInfo> data, int code) {
                        // On a refresh of page 80000017, items of type 2 are removed from the
                        // current list, and a blank MomentInfo is inserted into the new page at
                        // index 3, or at size - 1 for shorter pages (never below 0). For example,
                        // 10 items put it at 3, 2 items at 1, and 0 items at 0.
                        if (isRefresh && pageId == 80000017 && data != null) {
                            // 移除卡片
                            for (int i = 0; i < feedAdapter.getData().size(); i++) {
                                MomentInfo info = feedAdapter.getItem(i);
                                if (info.getItemType() == 2) {
                                    feedAdapter.remove(i);
                                }
                            }
                            // 插入卡片
                            data.add(data.size() > 3 ? 3 : Math.max(data.size() - 1, 0), new MomentInfo());
                        }
                        // The base class merges or replaces the list; the notice header is then
                        // re-checked because the list may have changed.
                        handleListResult(isRefresh, data);

                        showNoticeHeader();
                    }
                });

        // Refreshing page 80000017 also reloads the cards, alongside the feed request.
        if (isRefresh && pageId == 80000017) {
            loadCards(true);
        }
    }

    /**
     * Request slots: 0 feed, 1 payment (likes hold none), 2 paid-moment fetch, 3 cards, 4 delete.
     * onDestroyView cancels all of them.
     */
    private rx.Subscription[] requests = new rx.Subscription[5];

    private void loadCards(boolean isRefresh) {
        // The cursor comes from the last card, and the direction is DOWN for a refresh and UP for
        // more, with 10 cards per page.
        RxUtils.unsubscribe(requests[3]);
        long targetTime = -1;
        if (!isRefresh) {
            AppointShowInfo info = cardsAdapter.getLastItem();
            if (info != null) {
                targetTime = info.target_time;
            }
        }

        requests[3] = ServiceLocator.getApiService().getAppointRecommend(targetTime, isRefresh ? "DOWN" : "UP", 10)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.APPOINTS_OBJ>() {
                    @Override
                    public void onResult(Messages.APPOINTS_OBJ data, int code) {
                        // The result is used only when checkResponse returns false. Cards whose
                        // user has no last_moment are removed before display.
                        if (!checkResponse(data)) {
                            Iterator<AppointShowInfo> iterator = data.data.result.iterator();
                            while (iterator.hasNext()) {
                                AppointShowInfo showInfo = iterator.next();
                                if (showInfo.user.last_moment == null) {
                                    iterator.remove();
                                }
                            }
                            if (data.data.result.size() > 0) {
                                // A refresh replaces the cards and reattaches the adapter; loading
                                // more appends and calls refresh.
                                if (isRefresh) {
                                    cardsAdapter.setItems(data.data.result);
                                    cardsView.setAdapter(cardsAdapter);
                                } else {
                                    cardsAdapter.appendItems(data.data.result);
                                    cardsView.refresh();
                                }
                            } else {
                                // An empty page appends the current cards again, so 10 cards
                                // become 20 and the stack can keep being swiped.
                                cardsAdapter.appendItems(cardsAdapter.getData());
                                cardsView.refresh();
                            }
                        }
                    }
                });
    }

    public void dismissPayDialog() {
        // Safe to call before onCreate has created the dialog.
        if (payDialog != null) {
            payDialog.dismissDialog();
        }
    }

    public void showPayDialog(boolean show, MomentInfo moment) {

        // The pay listener is replaced each time so it pays for this moment; it checks the guest
        // state again at the moment of the tap. Price and balance are shown with the moment hint
        // text.
        if (show) {
            payDialog.setOnPayListener(v -> {
                if (UserSession.isGuest()) {
                    gotoLogin();
                } else {
                    payRedPacket(moment);
                }
            });
            payDialog.showPrice(moment.price,
                    UserSession.getUser().total_balance,
                    getString(R.string.pay_hint_moment));
        } else {
            // When hiding, the moment argument is not read, which is why fetchPaidMoment passes
            // null.
            payDialog.hidePay();
        }
    }

    public void payRedPacket(MomentInfo moment) {
        // Progress is shown before the request and stays up on success until fetchPaidMoment
        // finishes.
        showProgress(true,"正在支付...");
        RxUtils.unsubscribe(requests[1]);
        PayInfo payInfo = new PayInfo();
        payInfo.content = getContext().getString(R.string.desc_red_packet);
        payInfo.des_user_id = moment.user.user_id;
        payInfo.user_id = UserSession.getUser().user_id;
        payInfo.moment_id = moment.moment_id;
        // pay_style 1 and pay_type 3 are sent as given; total_fee is the moment price.
        payInfo.pay_style = 1;
        payInfo.pay_type = 3;
        payInfo.total_fee = moment.price;

        requests[1]=ServiceLocator.getOtherService()
                .submitVirtualPay(payInfo)
                .compose(RxUtils.applyIoSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int code) {
                        if(data != null){
                            if (data.data != null
                                    && data.data.result != null
                                    && data.data.result) {
                                // A true result starts a refetch of the moment so the list gets
                                // the unlocked content.
                                fetchPaidMoment(moment);
                            } else {
                                // A false result shows the server message; a null response shows
                                // the generic network error.
                                showProgress(false,"");
                                showToastWithDuration(data.message, 0);
                            }
                        }else{
                            showProgress(false,"");
                            showToastWithDuration(getContext()
                                    .getString(R.string.network_error_msg), 0);
                        }
                    }
                });
    }

    public void fetchPaidMoment(MomentInfo moment) {
        // A null moment does nothing and leaves the progress dialog as it is.
        if (moment != null) {
            RxUtils.unsubscribe(requests[2]);
            requests[2] = ServiceLocator.getApiService()
                    .getMomentDetail(moment.moment_id)
                    .compose(RxUtils.applyIoSchedulers())
                    .subscribe(new HttpCallback<Messages.MOMENT_OBJ>() {
                        @Override
                        public void onResult(Messages.MOMENT_OBJ data, int code) {
                            // Progress is hidden on every response, before the result is checked.
                            showProgress(false,"");
                            if (data != null) {
                                if (data.data != null && data.data.result != null) {
                                    showToastWithDuration("支付成功", 0);

                                    // The refreshed moment replaces the entry at clickedPosition,
                                    // and then the pay dialog is hidden.
                                    replaceMoment(data.data.result);

                                    showPayDialog(false, null);
                                } else {
                                    showToastWithDuration(data.message, 0);
                                }
                            } else {
                                showToastWithDuration(getContext()
                                        .getString(R.string.network_error_msg), 0);
                            }
                        }
                    });
        }
    }

    private void showNoticeHeader() {
        // Only the own page shows the notice header, and only while AppState.pendingCount is above 0.
        if (pageId == 80000005 && AppState.pendingCount > 0) {
            // The header is inflated once; its count and sender avatar are refreshed on every
            // call.
            if (noticeHeader == null) {
                noticeHeader = LayoutInflater.from(getContext())
                        .inflate(R.layout.header_notice, null);
            }
            ((TextView) noticeHeader.findViewById(R.id.count)).setText(
                    getString(R.string.notice_num, AppState.pendingCount));
            ImageLoader.load((SimpleDraweeView) noticeHeader.findViewById(R.id.avatar),
                    ImageLoader.getThumbUrl(AppState.notice.senderAvatar));
            // Tapping it opens the notices screen, clears the pending count, removes the header
            // and posts event 10005 so other listeners update.
            noticeHeader.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), NoticeActivity.class);
                intent.putExtra("page_id", 2);
                startActivity(intent);
                AppState.pendingCount = 0;
                feedAdapter.removeHeaderView(noticeHeader);
                EventBus.getDefault().post(new LoginStatusEvent(10005));
            });

            // Added at slot 0 only once the list and adapter exist and the header is not already
            // attached.
            if (mRecycler != null && feedAdapter != null && !feedAdapter.hasHeader(noticeHeader)) {
                // 添加消息header
                feedAdapter.addHeaderView(noticeHeader, 0);
                // The first visible position is read from the first span for staggered layouts and
                // directly for linear ones. If the list was at the top, it scrolls back to 0 after
                // layout so that the new header is seen.
                int firstVisible = mRecycler.getLayoutManager() instanceof StaggeredGridLayoutManager
                        ? ((StaggeredGridLayoutManager) mRecycler.getLayoutManager())
                        .findFirstVisibleItemPositions(null)[0]
                        : ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisible == 0) {
                    mRecycler.post(() -> mRecycler.smoothScrollToPosition(0));
                }
            }
        }
    }

    private void replaceMoment(MomentInfo newInfo) {
        // Uses the data index saved when the pay dialog opened; the adapter position adds the
        // header count.
        feedAdapter.getData().set(clickedPosition, newInfo);
        feedAdapter.notifyItemChanged(clickedPosition + feedAdapter.getHeaderLayoutCount());
    }

    private void openAtlas(int index, MomentInfo moment) {
        Intent intent = new Intent(getContext(), AtlasActivity.class);
        // Passes the moment's whole image set and the tapped index, so the atlas opens on the
        // tapped image.
        intent.putExtra("image_list", moment.images);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // Load-more is handled by the adapter, not by the base class.
        feedAdapter.setEnableLoadMore(loadMoreEnabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, then cancels all five request slots.
        com.caishi.astraealib.common.EventBus.getDefault().unregister(this);
        RxUtils.unsubscribe(requests);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A detail screen (request 113) returns the updated moment, which is merged through
            // updateMoment.
            if (requestCode == 113) {
                MomentInfo newMoment = data.getParcelableExtra("moment");
                updateMoment(newMoment);
            }
            // For page 80000005, every successful result, including the crop result for request
            // 102, is also passed to the cover presenter.
            if (pageId == 80000005) {
                resultListener.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Request 115 closes the pay dialog whatever the result code.
        if (requestCode == 115) {
            dismissPayDialog();
        }
    }

    /**
     * Protected switch; when false, page start and end events are not logged, but video stop and
     * the notice refresh still run.
     */
    protected boolean trackingEnabled = true;
    /**
     * 页面是否可见
     */
    private boolean userVisible;

    @Override
    public void onPause() {
        super.onPause();
        // Together with setUserVisibleHint, visibility is only reported when the page is both
        // resumed and user-visible, so a hidden page in a pager is not logged or refreshed.
        if (getUserVisibleHint()) {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    /**
     * Logs start and end under pageName when tracking is on; hiding stops this fragment's video,
     * and showing re-checks the notice header.
     */
    public void onVisibilityChanged(boolean visible) {
        if (trackingEnabled && pageName != null) {
            if (visible) {
                EventLogger.onPageStart(pageName);
            } else {
                EventLogger.onPageEnd(pageName);
            }
        }

        if (!visible) {
            VideoPlaybackUtils.stopForFragment(this);
        } else {
            showNoticeHeader();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // A hint change before resume is only stored; onResume reports it later.
        if (isResumed()) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserLoginEvent event) {
        // A successful login clears the list and reruns initViews so the feed reloads for the new
        // account.
        if (event.success) {
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
            initViews();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogout(LoginStatusEvent event) {
        // Code 10000 clears and reloads the feed when the adapter exists; code 10004 only
        // re-checks the notice header.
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
