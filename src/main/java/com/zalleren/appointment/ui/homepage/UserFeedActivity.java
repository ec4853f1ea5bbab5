/*
 * Shows one user's profile page: a header with banner, avatar, counters and badges above a
 * three-tab pager of profile info, appointments and moments, plus pull-to-refresh and a bottom
 * action bar. onCreate reads the intent into userInfo and pageId, builds or restores the three
 * fragments, then setupViews takes one of two modes: the signed-in user's own profile, with banner
 * upload through the cover presenter and a message popup, or another user's profile, with chat,
 * follow, share, report and blacklist actions and a server reload of the user. Network calls are
 * kept in fixed slots of requestCalls so each one cancels its previous run and all are cancelled
 * on destroy. userInfo is shared by every handler and is replaced wholesale when loadUser
 * succeeds, after which the header and every fragment are rebound.
 */
package com.zalleren.appointment.ui.homepage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.ScreenUtils;
import com.caishi.astraealib.common.ToastUtils;
import com.caishi.astraealib.http.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ApiService2;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.im.RongImHelper;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.ReportInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.ShareManager;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.zalleren.appointment.ui.feed.views.NoticeActivity;
import com.zalleren.appointment.ui.usercenter.contract.CoverContract;
import com.zalleren.appointment.ui.usercenter.upload.CoverPresenter;
import com.zalleren.appointment.ui.usercenter.views.MineInfoActivity2;
import com.zalleren.appointment.ui.usercenter.views.MyFansActivity;
import com.zalleren.appointment.ui.usercenter.views.ReportActivity;
import com.zalleren.appointment.ui.widgets.ActionMenu;
import com.zalleren.appointment.ui.widgets.ActionSheet;
import com.zalleren.appointment.ui.widgets.AppointTypeSelector;
import com.zalleren.appointment.ui.widgets.ImageSelectPopup;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;
import com.zalleren.appointment.ui.widgets.ScrollableHost;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;
import com.yalantis.ucrop.UCrop;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscription;

/**
 * Acts as the pager's page listener, the host that fragments report back to through onHostAction,
 * and the view side of the cover-image contract.
 */
public class UserFeedActivity extends BaseActivity implements ViewPager.OnPageChangeListener, UserInfoHost.HostCallback, CoverContract.View2 {

    @BindView(R.id.mine_scrollable_layout)
    com.zalleren.appointment.ui.widgets.ScrollableLayout2 mScrollableLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.pagerTabs)
    PagerTabs mPagerTabs;

    @BindView(R.id.ll_bottom_bar)
    ViewGroup mBottomBar;

    @BindView(R.id.user_header_iv_banner)
    SimpleDraweeView mUserHeaderIvBanner;

    @BindView(R.id.user_header_tv_nickname)
    TextView mUserHeaderTvNickname;
    @BindView(R.id.user_header_iv_gender)
    ImageView mIvGender;

    @BindView(R.id.user_header_tv_date)
    TextView mUserHeaderTvDate;
    @BindView(R.id.user_header_sdv_avatar)
    SimpleDraweeView mUserHeaderSdvAvatar;
    @BindView(R.id.user_header_tv_following)
    TextView mUserHeaderTvFollowing;
    @BindView(R.id.user_header_tv_fans)
    TextView mUserHeaderTvFans;
    @BindView(R.id.user_header_iv_vip)
    TextView mUserHeaderIvVip;

    @BindView(R.id.ptr_cube_frame)
    PtrFrameLayout mPtrFrame;
    @BindDimen(R.dimen.bean_size)
    int mBeanSize;

    @BindView(R.id.chat)
    View mChat;
    @BindView(R.id.appoint)
    View mAppoint;
    @BindView(R.id.follow)
    View mFollow;
    @BindView(R.id.admin)
    View mAdmin;

    @BindView(R.id.linear_area)
    View mLinearArea;
    @BindView(R.id.tv_area)
    TextView mTvArea;

    /**
     * Indexed 0 info, 1 appointments, 2 moments; every entry is cast both to UserInfoHost and to
     * ScrollableHost.PullRefreshListener, so each fragment must implement both.
     */
    private AppFragment[] fragments;
    FeedPagerAdapter pagerAdapter;
    private AppointTypeSelector skillsDialog;
    private CoverContract.Presenter imagePresenter;
    /**
     * Slot 0 holds the follow/unfollow call, slot 1 the user reload and slot 2 the blacklist call;
     * each method cancels its own slot before reusing it.
     */
    private Subscription[] requestCalls = new Subscription[3];
    ActionSheet shareDialog;
    ImageSelectPopup messageDialog;
    private ImageSelectPopup bannerPreview;

    UserInfo userInfo;
    String shareUrl;
    /**
     * 80000005, also the default when the intent carries no page_id, selects the own-profile mode;
     * any other value shows someone else's profile.
     */
    private int pageId;
    private String outputPath;   // for saving image path.
    /**
     * Set together with outputPath the first time the own banner is tapped, and used as the
     * preview image for the banner popup.
     */
    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind the status bar so the header banner can reach the top edge of
        // the screen.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_new_user_feed);
        ButterKnife.bind(this);
        // Must run before the fragments are created, because their factories take pageId and
        // userInfo.
        readIntentArgs();

        fragments = new AppFragment[3];
        // After recreation the fragment manager already holds the three fragments under the keys
        // written in onSaveInstanceState, so they are fetched instead of rebuilt, and the pending
        // image path is restored.
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("output");
            fragments[0] = (AppFragment) getSupportFragmentManager().getFragment(savedInstanceState, "fragment:info");
            fragments[1] = (AppFragment) getSupportFragmentManager().getFragment(savedInstanceState, "fragment:appoint");
            fragments[2] = (AppFragment) getSupportFragmentManager().getFragment(savedInstanceState, "fragment:moment");
        } else {
            fragments[0] = UserInfoFragment.newInstance(userInfo);
            fragments[1] = UserAppointFragment.newInstance(pageId, userInfo);
            fragments[2] = MomentFragment.newInstance(pageId, userInfo);
        }
        // The presenter object is not kept here; imagePresenter is only ever assigned in
        // attachPresenter, which later code such as onActivityResult and onDestroy relies on.
        new CoverPresenter(this, this, outputPath);

        pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager(), fragments);
        // With three pages, a limit of 2 keeps all fragments alive whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);

        mPagerTabs.setViewPager(mViewPager);
        mPagerTabs.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPagerTabs.setOnPageChangeListener(this);
        mPagerTabs.setOnTabClickListener(position -> {
            // a click on the tab that is already shown goes to its fragment
            if (position == currentPage) {
                pagerAdapter.getFragment2(currentPage).initViews();
            }
        });
        // currentPage starts at 1, so the appointments tab opens first and supplies the scroll
        // container for the header layout.
        mPagerTabs.setCurrentItem(currentPage);
        mScrollableLayout.getHelper()
                .setScrollableContainer((ScrollableHost.PullRefreshListener) fragments[currentPage]);

        setupViews();
    }

    /**
     * Binds the header from the intent data first, then builds either the other-user actions or
     * the own-profile popup, depending on pageId.
     */
    private void setupViews() {
        bindUserHeader();
        if (pageId != 80000005) {
            mChat.setVisibility(View.VISIBLE);
            shareDialog = new ActionSheet(this, platform -> {
                // The query string carries the user number, nickname and avatar URL; an empty
                // string from buildShareQuery leaves only the base link.
                shareUrl = "http://www.share-host.example/tease/index.html" + buildShareQuery();
                // platform 10 copies the link instead of sharing it
                if (platform == 10) {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newUri(getContentResolver(), "我的分享链接", Uri.parse(shareUrl)));
                    ToastUtils.showText(UserFeedActivity.this, "复制成功", 0);
                    shareDialog.dismiss();
                } else {
                    ShareManager.share(UserFeedActivity.this, platform,
                            new ShareInfo(shareUrl, getString(R.string.share_user_title),
                                    getString(R.string.share_user_summary), ImageLoader.fullUrl(userInfo.avatar)),
                            (result, code) -> {
                                switch (code) {
                                    case 0:
                                        ToastUtils.showRes(UserFeedActivity.this, R.string.share_success, 1);
                                        shareDialog.dismiss();
                                        break;
                                    default:
                                        ToastUtils.showRes(UserFeedActivity.this, R.string.share_failed, 1);
                                        break;
                                }
                            });
                }
            });

            // When already following, unfollowing goes through a confirmation dialog; following is
            // sent straight away and the menu text is switched before the server answers, with
            // updateFollowState correcting it from the result.
            View.OnClickListener listenFollow = v -> {
                if (userInfo.follow_status == 1) {
                    confirmUnfollow();
                } else {
                    toggleFollow(userInfo.user_id);
                    actionMenu.setFollowText("取消关注");
                    actionMenu.dismiss();
                }
            };
            View.OnClickListener listenReport = v -> {
                if (UserSession.isGuest()) {
                    goToLogin();
                } else {
                    startActivity(new Intent(UserFeedActivity.this, ReportActivity.class)
                            .putExtra("user_id", userInfo.user_id)
                            .putExtra("source", ReportInfo.Source.PERSONHOME.name()));
                    actionMenu.dismiss();
                }
            };
            View.OnClickListener listenShare = v -> {
                actionMenu.dismiss();
                shareDialog.show();
            };

            actionMenu = new ActionMenu(this, listenFollow, listenShare, v -> confirmBlacklist(),
                    listenReport);

            PtrHeaderView headerView = PtrHeaderView.create(this, mPtrFrame);
            mPtrFrame.setHeaderView(headerView);
            mPtrFrame.addPtrUIHandler(headerView);
            mPtrFrame.disableWhenHorizontalMove(true);
            // Only reached when pageId is not 80000005, so pull-to-refresh is on for other users'
            // profiles.
            mPtrFrame.setPullToRefresh(pageId != 80000005);

            mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The refresh is handed to the current fragment, which must later call
                    // onHostAction to end the indicator.
                    if (fragments[currentPage] != null) {
                        ((UserInfoHost) fragments[currentPage]).onRefresh(frame);
                    }
                }

                @Override
                public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                    // Pulling is refused on the info tab (index 0) and while the header layout is
                    // not scrolled to its top; otherwise the default test on the content view
                    // decides.
                    int pageIndex = mViewPager.getCurrentItem();
                    return pageIndex <= 0 || !mScrollableLayout.isAtTop()
                            ? false
                            : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

            });

            // The intent carries only a few fields, so the full profile, follow status included,
            // is fetched from the server.
            loadUser(userInfo.user_id);
        } else {
            // Own profile: no bottom action bar and no action menu, only the message popup, which
            // opens the notice screen with page_id 1.
            mBottomBar.setVisibility(View.GONE);
            messageDialog = new ImageSelectPopup(this, "动态消息", v -> {
                Intent intent = new Intent(UserFeedActivity.this, NoticeActivity.class);
                intent.putExtra("page_id", 1);
                startActivity(intent);
                messageDialog.dismissPopup();
            });
        }
    }

    /**
     * Replaces userInfo only when the reply has both data and result; a null reply shows the
     * server error toast, while a reply without data is ignored.
     */
    public void loadUser(String userId) {
        RxUtils.unsubscribe(requestCalls[1]);
        requestCalls[1] = ServiceLocator
                .getOtherService()
                .getUserInfoById(userId)
                .compose(RxUtils.schedulersForQuery())
                .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResult(Messages.USER_OBJ userObj, int errorCode) {
                        if (userObj != null) {
                            if (userObj.data != null && userObj.data.result != null) {
                                userInfo = userObj.data.result;
                                updateFollowState(userObj.data.result.follow_status == 1);
                                bindUserHeader();
                                // Every fragment gets the new object so the tabs show the same
                                // user as the header.
                                for (AppFragment fragment : fragments)
                                    ((UserInfoHost) fragment).setUserInfo(userInfo);
                            }
                        } else {
                            showToastWithDuration(getString(R.string.server_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Guests are sent to login with request code 106; otherwise the request is chosen from the
     * current follow_status, with event 4002 logged for unfollow and 4001 for follow.
     */
    public void toggleFollow(final String userId) {
        if (UserSession.isGuest()) {
            goToLogin();
        } else {
            RxUtils.unsubscribe(requestCalls[0]);

            ApiService2 userApi = ServiceLocator.getOtherService();
            UserInfo user = new UserInfo().setUser_id(userId);
            Observable<Messages.BOOL_OBJ> request;
            // The status is read before the call and flipped only after a successful reply, so a
            // failed request leaves it unchanged.
            if (userInfo.follow_status == 1) {
                request = userApi.unfollowUser(user);
                EventLogger.logNumericEvent(4002, new Object[0]);
            } else {
                request = userApi.followUser(user);
                EventLogger.logNumericEvent(4001, new Object[0]);
            }

            requestCalls[0] = request
                    .compose(RxUtils.schedulersForAction())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ obj, int errorCode) {
                            if (obj != null) {
                                if (obj.data != null && obj.data.result != null && obj.data.result) {
                                    showToastWithDuration(userInfo.follow_status == 1 ? "取消关注成功" : "关注成功", Toast.LENGTH_SHORT);
                                    // Flips between 0 and 1: a status of 1 becomes 0 and 0 becomes
                                    // 1; any other value v becomes |1 - v|, e.g. 2 becomes 1.
                                    userInfo.follow_status = Math.abs(1 - userInfo.follow_status);
                                } else {
                                    showToastWithDuration(obj.message, Toast.LENGTH_LONG);
                                }
                            } else {
                                showToastWithDuration(getString(R.string.server_error_msg), Toast.LENGTH_LONG);
                            }
                            // Runs on success, on refusal and on a null reply alike, so the button
                            // and menu text always end up matching follow_status.
                            updateFollowState(userInfo.follow_status == 1);
                        }

                    });

        }
    }

    /**
     * Hides the follow button once followed and sets the matching action menu label; it needs
     * actionMenu, which exists only on another user's profile.
     */
    public void updateFollowState(boolean followed) {
        mFollow.setVisibility(followed ? View.GONE : View.VISIBLE);
        actionMenu.setFollowText(followed ? "取消关注" : "关注");
    }

    /**
     * Sends the server request with state "1" behind a progress indicator, which is hidden when
     * the reply arrives, whatever its outcome.
     */
    public void addToBlacklist2(String userId) {
        showProgress(true, "请稍后...");
        RxUtils.unsubscribe(requestCalls[2]);

        HashMap<String, String> cmds = new HashMap<>();
        cmds.put("des_user_id", userId);
        cmds.put("state", "1");

        requestCalls[2] = ServiceLocator
                .getOtherService()
                .setLiveBlack(cmds)
                .compose(RxUtils.schedulersForAction())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ obj, int errorCode) {
                        showProgress(false, "");
                        if (obj != null) {
                            if (obj.data != null && obj.data.result != null && obj.data.result) {
                                showToastWithDuration("加入黑名单成功", Toast.LENGTH_SHORT);
                            } else {
                                showToastWithDuration(obj.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            showToastWithDuration(getString(R.string.server_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });

        // Runs right after the server request is started, without waiting for its reply, so the IM
        // client blacklist is updated even if the server call fails.
        RongIMClient.getInstance().addToBlacklist(userId, null);
    }

    /**
     * Guests get no dialog at all; confirming blacklists the shown user and closes both the dialog
     * and the action menu.
     */
    final void confirmBlacklist() {
        if (!UserSession.isGuest()) {
            new AlertDialog.Builder(UserFeedActivity.this)
                    .setTitle(R.string.blacklist_alert_title)
                    .setMessage(R.string.blacklist_alert_msg)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        addToBlacklist2(userInfo.user_id);
                        dialog.dismiss();
                        actionMenu.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Uses request code 106, the same code the chat button uses, so onActivityResult receives the
     * login result.
     */
    public void goToLogin() {
        Intent intent = new Intent(UserFeedActivity.this, LoginActivity.class);
        startActivityForResult(intent, 106);
    }
    /**
     * On confirm, toggleFollow runs while follow_status is still 1, so it sends the unfollow
     * request.
     */
    final void confirmUnfollow() {
        new AlertDialog.Builder(UserFeedActivity.this)
                .setTitle(R.string.unfollow_alert_title)
                .setMessage(R.string.unfollow_alert_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    toggleFollow(userInfo.user_id);
                    dialog.dismiss();
                    actionMenu.setFollowText("关注");
                    actionMenu.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
    /**
     * Starts at 1 and is updated only in onPageSelected; the tab click and refresh handlers read
     * it to find the active fragment.
     */
    int currentPage = 1;
    ActionMenu actionMenu;

    /**
     * Example: user_no "42" and nickname "A B" give "?userNo=42&nickname=A+B&avatar=" followed by
     * the encoded full avatar URL; if encoding throws, the result is an empty string.
     */
    final String buildShareQuery() {
        String res = "";
        try {
            res = "?userNo=" + userInfo.user_no + "&nickname=" + URLEncoder.encode(userInfo.nickname, "utf-8")
                    + "&avatar=" + URLEncoder.encode(ImageLoader.fullUrl(userInfo.avatar),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Called with the intent data at setup and again after each successful loadUser, so it must
     * cope with the partial UserInfo built from the intent.
     */
    private void bindUserHeader() {
        // A role_id of exactly 100 shows the admin mark, while any role_id above 0 shows the level
        // badge below.
        mAdmin.setVisibility(userInfo.role_id == 100 ? View.VISIBLE : View.GONE);
        mUserHeaderTvNickname.setText(userInfo.nickname);
        GenderIconBinder.bind(mIvGender, userInfo.gender);
        // With no banner, the header falls back to the avatar image.
        ImageLoader.load(mUserHeaderIvBanner, TextUtils.isEmpty(userInfo.banner) ? userInfo.avatar : userInfo.banner);
        ImageLoader.load(mUserHeaderSdvAvatar, ImageLoader.thumbnailUrl(userInfo.avatar));
        mUserHeaderTvFans.setText(String.valueOf(userInfo.fans));
        mUserHeaderTvFollowing.setText(String.valueOf(userInfo.follows));
        mUserHeaderTvDate.setText(String.valueOf(userInfo.orders));
        if (!TextUtils.isEmpty(userInfo.area)) {
            mTvArea.setText(userInfo.area);
        }
        mUserHeaderIvVip.setVisibility(userInfo.role_id > 0 ? View.VISIBLE : View.GONE);
        mUserHeaderIvVip.setText(String.valueOf(userInfo.level));
        // Only rebuilt when the user has skills; with none, skillsDialog keeps its previous value,
        // which is null until a user with skills has been bound, and the appoint button then does
        // nothing.
        if (userInfo.skills != null && userInfo.skills.size() > 0) {
            skillsDialog = new AppointTypeSelector(this, userInfo.skills, type -> {
                if (UserSession.isGuest()) {
                    startActivity(new Intent(UserFeedActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(UserFeedActivity.this, AppointActivity.class);
                    intent.putParcelableArrayListExtra("skill", (ArrayList) userInfo.skills);
                    // The chosen type's position in the skill list tells the appointment screen
                    // which skill to preselect.
                    intent.putExtra("index", userInfo.skills.indexOf(type));
                    intent.putExtra("user", userInfo);
                    startActivity(intent);
                }
            });
        }
    }

    @OnClick({R.id.user_header_iv_back, R.id.appoint, R.id.chat, R.id.follow,
            R.id.user_header_iv_banner, R.id.user_header_sdv_avatar,
            R.id.mine_frame_date, R.id.frame_following, R.id.frame_fans, R.id.header_tv_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.appoint:
                if (skillsDialog != null) {
                    skillsDialog.show();
                }
                break;
            case R.id.chat:
                // Guests go to login first; a chat only opens when the user id is known, and the
                // IM user cache is refreshed beforehand so the chat shows the current name and
                // avatar.
                if (UserSession.isGuest()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 106);
                } else if (!TextUtils.isEmpty(userInfo.user_id)) {
                    refreshImCache();
                    RongIM.getInstance().startPrivateChat(this, userInfo.user_id, userInfo.nickname);
                }
                break;
            case R.id.follow:
                toggleFollow(userInfo.user_id);
                break;
            case R.id.user_header_iv_back:
                finish();
                break;
            case R.id.user_header_iv_banner:
                // On the own profile, the first tap reserves a new image path from the presenter
                // and builds the upload popup, and later taps reuse both; on another user's
                // profile the banner opens full-screen only if one is set.
                if (pageId == 80000005) {
                    if (bannerPreview == null) {
                        cropPath = outputPath = imagePresenter.createImagePath();
                        bannerPreview = new ImageSelectPopup(this, Uri.fromFile(new File(cropPath)));
                    }
                    bannerPreview.showPopup();
                } else {
                    if (!TextUtils.isEmpty(userInfo.banner)) {
                        openAtlas(new ImageInfo(512, 512, userInfo.banner));
                    }
                }
                break;
            case R.id.user_header_sdv_avatar:
                openAtlas(new ImageInfo(512, 512, userInfo.avatar));
                break;
            case R.id.mine_frame_date:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.frame_following:
                // The following and fans lists open only when the shown profile belongs to the
                // signed-in user.
                if (TextUtils.equals(UserSession.getUser().user_id, userInfo.user_id)) {
                    Intent intent = new Intent(UserFeedActivity.this, MineInfoActivity2.class);
                    intent.putExtra("page_id", 80000010);
                    intent.putExtra("user_id", userInfo.user_id);
                    startActivity(intent);
                }
                break;
            case R.id.frame_fans:
                if (TextUtils.equals(UserSession.getUser().user_id, userInfo.user_id)) {
                    Intent intent = new Intent(UserFeedActivity.this, MyFansActivity.class);
                    intent.putExtra("page_id", 80000011);
                    intent.putExtra("user_id", userInfo.user_id);
                    startActivity(intent);
                }
                break;

            // setupViews creates either actionMenu (another user) or messageDialog (own profile),
            // so the null checks make this button show whichever one exists.
            case R.id.header_tv_menu: // more right menu is clicked.
                if (actionMenu != null) {
                    actionMenu.show();
                }
                if (messageDialog != null) {
                    messageDialog.showPopup();
                }
                break;
            default:
                break;
        }
    }

    private void refreshImCache() {
        // Skipped unless id, avatar and nickname are all set; a relative avatar gets the image
        // host prefixed and "-ms" appended, e.g. "u/1.jpg" becomes imageHost + "u/1.jpg-ms", while
        // one containing "http" is used as is.
        if (!TextUtils.isEmpty(userInfo.user_id) && !TextUtils.isEmpty(userInfo.avatar) && !TextUtils.isEmpty(userInfo.nickname)) {
            RongIM.getInstance().refreshUserInfoCache(RongImHelper.toRongUserInfo(new UserInfo()
                    .setUser_id(userInfo.user_id)
                    .setAvatar(userInfo.avatar.contains("http") ? userInfo.avatar : ImageLoader.imageHost + userInfo.avatar +"-ms")
                    .setNickname(userInfo.nickname)));
        }
    }

    /**
     * For another user, only nickname, avatar, banner, user number, id and role (0 if missing)
     * come from the intent; loadUser fills in the rest.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        pageId = intent.getIntExtra("page_id", 80000005);
        switch (pageId) {
            case 80000005:
                userInfo = UserSession.getUser();
                break;
            default:
                userInfo = new UserInfo();
                userInfo.nickname = intent.getStringExtra("nickname");
                userInfo.avatar = intent.getStringExtra("avatar");
                userInfo.banner = intent.getStringExtra("banner");
                userInfo.user_no = intent.getStringExtra("user_no");
                userInfo.user_id = intent.getStringExtra("user_id");
                userInfo.role_id = intent.getIntExtra("role_id", 0);
        }
    }

    /**
     * Wraps the single image in an ImageBean's big list, which is the form the atlas screen reads
     * from the "image_list" extra.
     */
    private void openAtlas(ImageInfo pic) {
        Intent intent = new Intent(this, AtlasActivity.class);
        ArrayList<ImageInfo> mList = new ArrayList();
        mList.add(pic);

        ImageBean imageBean = new ImageBean();
        imageBean.big = mList;
        intent.putExtra("image_list", imageBean);
        startActivity(intent);
    }

    /**
     * Crops to a square no larger than the screen width on each side, e.g. 1080 by 1080 on a
     * 1080-pixel-wide screen, into a new timestamped file in the cache directory; the result comes
     * back to onActivityResult with request code 102.
     */
    @Override
    public void showCroppedImage(Uri uri) {
        int size = ScreenUtils.getScreenWidth(this);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.parseColor("#303030"));
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1f, 1f).withOptions(options).withMaxResultSize(size, size).start(this, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the presenter, and it receives every request code,
        // including login results under 106.
        if (resultCode == Activity.RESULT_OK) {
            imagePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the uploaded URL in userInfo so a later rebind of the header keeps the new banner.
     */
    @Override
    public void onCoverSaved(String url) {
        userInfo.banner = url;
        ImageLoader.load(mUserHeaderIvBanner, url);
    }

    /**
     * All three request slots are cancelled here so no callback touches views after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imagePresenter.refresh();
        RxUtils.unsubscribeAll(requestCalls);
    }

    /**
     * Serves the fixed fragment array; since it is the same array the activity uses, getFragment2
     * returns the same instances the activity casts and refreshes.
     */
    private class FeedPagerAdapter extends FragmentPagerAdapter {
        private final AppFragment[] fragments;

        public FeedPagerAdapter(final FragmentManager fm, @NonNull final AppFragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(final int position) {
            return getFragment2(position);
        }

        public AppFragment getFragment2(final int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public long getItemId(final int position) {
            // The position serves as the stable id, which lets the fragment manager match restored
            // fragments to their pages.
            return position;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Index 0, index 1 and any other index map in order to the info, appointments and
            // moments titles.
            return position == 0 ? "资料" : position == 1 ? "约单" : "动态";
        }
    }

    /**
     * The only place imagePresenter is set; image creation, result handling and destroy all go
     * through it.
     */
    @Override
    public void attachPresenter(final CoverContract.Presenter presenter) {
        imagePresenter = presenter;
    }
    /**
     * Stores the three fragments and the pending image path under the keys onCreate reads back
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragments != null) {
            getSupportFragmentManager().putFragment(outState, "fragment:info", fragments[0]);
            getSupportFragmentManager().putFragment(outState, "fragment:appoint", fragments[1]);
            getSupportFragmentManager().putFragment(outState, "fragment:moment", fragments[2]);
        }
        outState.putString("output", outputPath);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swaps the header layout's scroll container to the newly shown fragment, so header scrolling
     * and the refresh check follow the visible list.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != currentPage) {
            currentPage = position;
            mScrollableLayout.getHelper()
                    .setScrollableContainer((ScrollableHost.PullRefreshListener) fragments[currentPage]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Called by a fragment once its refresh has finished, ending the indicator that onRefreshBegin
     * started.
     */
    @Override
    public void onHostAction() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }
}
