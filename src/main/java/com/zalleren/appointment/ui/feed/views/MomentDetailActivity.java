/*
 * Shows one feed moment in a single RecyclerView: the moment item, a paid-users row, a likes row
 * and a comment-count row sit as headers above a paged comment list. The activity is the
 * presenter's CommentView. The presenter reaches it through onResult while being built, then
 * clearInput builds the screen and asks it to load likes, payers and comments. The CommentView
 * methods (appendComments, showEmpty, addComment, setMoment, updateLikeUsers and the rest) are how
 * the screen changes afterwards. For status 2 moments, users other than the author who have not
 * paid get a pay dialog instead of comments or the image gallery. On finish the moment, with any
 * changes, is returned as the activity result.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnonor.ciyuanbi.ui.feed.views.AtlasActivity;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.common.ConnectionChecker;
import com.caishi.astraealib.common.DeviceUtils;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.DownloadTask;
import com.zalleren.appointment.model.entity.CommentInfo;
import com.zalleren.appointment.model.entity.FileLink;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.ReportInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.social.bean.HttpError;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.feed.adapter.AvatarAdapter;
import com.zalleren.appointment.ui.feed.adapter.CommentAdapter;
import com.zalleren.appointment.ui.feed.adapter.FeedAdapter2;
import com.zalleren.appointment.ui.feed.contract.CommentContract;
import com.zalleren.appointment.ui.feed.moment.MomentDetailPresenterImpl;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.ui.usercenter.views.ReportActivity;
import com.zalleren.appointment.ui.widgets.ImageSelectPopup;
import com.zalleren.appointment.ui.widgets.InputDialog;
import com.zalleren.appointment.ui.widgets.SpaceItemDecoration;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.a.AudioPlayer;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.ui.widgets.moment.NineGridView;
import com.zalleren.appointment.video.VideoItemHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MomentDetailActivity extends BaseActivity implements View.OnClickListener, CommentContract.CommentView {
    /**
     * Paid-users header and the comment list's empty view; both are built lazily or in clearInput
     * and reused afterwards.
     */
    private View payedHeader, emptyView;

    CommentAdapter commentAdapter;
    CommentContract.CommentPresenter presenter;
    private InputDialog inputDialog;
    private View editCommentLayout, toolbarComment, bottomDivider;
    private TextView emptyText, commentCountText, likeCountText, payedCountText;
    private ImageView emptyImage;
    private VideoItemHolder videoController;

    private PayDialog payDialog;

    private RecyclerView recyclerView;

    private View momentHeader;
    /**
     * isVideo picks how finish tears down the video controller; commentsLoaded turns true in
     * showEmpty and lets addComment append new comments locally.
     */
    private boolean isVideo, commentsLoaded;
    private AudioPlayer audioPlayer;
    private LayoutInflater inflater;
    /**
     * Adapters of the two horizontal avatar rows; each shows at most seven users, the cap applied
     * in setLikeUsers and setPayedUsers.
     */
    private AvatarAdapter payedUserAdapter, likeUserAdapter;
    private View likeHeader;
    MomentInfo moment;
    /**
     * Local cache target for a video moment, set by bindMomentItem; onDestroy deletes it when its
     * download did not finish.
     */
    private FileLink videoFile;
    ImageSelectPopup reportMenu;
    /**
     * Created only when a video is not cached and Wi-Fi is connected; cancelled in onDestroy.
     */
    private DownloadTask fileDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moment_details);

        applyToolbarBackground();

        // May be null when the launcher passes only an id; getInputText then falls back to the
        // "moment_id" extra.
        moment = getIntent().getParcelableExtra("moment");

        // Only read in finish, where it chooses releaseHolder over stopPlayback.
        isVideo = getIntent().getBooleanExtra("video", false);

        // The presenter instance is not kept here. The field is only assigned in onResult, and
        // clearInput uses it right after, so this constructor has to call onResult.
        new MomentDetailPresenterImpl(this, this, moment);

        // clearInput dereferences moment throughout, so the screen is only built when a moment
        // arrived in the intent.
        if (moment != null)
            clearInput();

        findViewById(R.id.toolbar_tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
    }

    /**
     * The popup is built on first use and reused, so its single "举报" entry keeps calling
     * openReport on this activity.
     */
    final void showMoreMenu() {
        if (reportMenu == null)
        reportMenu = new ImageSelectPopup(this, "举报", view-> openReport());
        reportMenu.showPopup();
    }

    /**
     * Guests are sent to login first; otherwise the report screen gets the moment author's id and
     * the MOMENTHOME source, and the popup is dismissed.
     */
    final void openReport() {
        if (UserSession.isGuest()) {
            openLogin();
        } else if (moment != null) {
            startActivity(new Intent(this, ReportActivity.class)
                    .putExtra("user_id", moment.user.user_id)
                    .putExtra("source", ReportInfo.Source.MOMENTHOME.name()));
            reportMenu.dismissPopup();
        }
    }

    @Override
    public void clearInput() {
        // The pay button sends guests to login; otherwise it asks the presenter to pay for this
        // moment, and setMoment then records the payment.
        payDialog = new PayDialog(this);
        payDialog.setOnPayClickListener(view -> {
            if (UserSession.isGuest())
                openLogin();
            else
                presenter.payRedPacket();
        });

        recyclerView = findViewById(R.id.rv);

        findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> finish());
        TextView title = ButterKnife.findById(this, R.id.toolbar_tv_title);

        editCommentLayout = findViewById(R.id.ll_editComment);
        toolbarComment = findViewById(R.id.toolbar_comment);
        bottomDivider = findViewById(R.id.bottom_divider);

        editCommentLayout.setOnClickListener(this);

        title.setText("动态详情");

        inflater = LayoutInflater.from(this);
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(e -> showToast("播放失败，请重试"));

        // The moment header is inflated from the same item layout the feed uses and filled by
        // bindMomentItem through FeedAdapter2.
        momentHeader = inflater.inflate(R.layout.item_moment, null);
        bindMomentItem();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The second argument tells the adapter whether the viewer is the moment's author. The
        // callback opens the page of a comment's reply target (des_user_id), using one page id
        // when that target is the viewer and another otherwise.
        commentAdapter = new CommentAdapter(null,
                TextUtils.equals(moment.user.user_id, UserSession.getUser().user_id),
                position -> {
                    CommentInfo comment = (CommentInfo)commentAdapter.getItem(position);
                    Intent intent = new Intent(this, UserFeedActivity.class);
                    intent.putExtra("nickname", comment.des_nickname);
                    intent.putExtra("user_id", comment.des_user_id);
                    intent.putExtra("page_id", TextUtils.equals(comment.des_user_id, UserSession.getUser().user_id)
                            ? 80000005 : 80000004);
                    startActivity(intent);
                });

        // Each load-more request fetches the next page with clear set to false, so results arrive
        // in the append branches of appendComments and showFailure.
        commentAdapter.setOnLoadMoreListener(() -> presenter.loadComments(false));

        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText = (TextView)emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView)emptyView.findViewById(R.id.empty_iv);
        // The empty view's image and text are switched by showEmpty and showFailure between the
        // no-comment and error states.
        commentAdapter.setEmptyView(emptyView);

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Tapping a comment opens a reply to it, except on the viewer's own comments,
                // where nothing happens.
                CommentInfo comment = (CommentInfo)commentAdapter.getItem(i);
                if (!TextUtils.equals(comment.user_id, UserSession.getUser().user_id))
                    checkAndComment(comment);
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentInfo comment = (CommentInfo)commentAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_del:
                        // Deletion needs confirmation; only the positive button calls
                        // presenter.deleteComment with the tapped comment.
                        new AlertDialog.Builder(MomentDetailActivity.this)
                                .setTitle("确定删除？")
                                .setPositiveButton("删除", (dialogInterface, i) -> presenter.deleteComment(comment))
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                }
            }
        });

        recyclerView.setAdapter(commentAdapter);
        commentAdapter.addHeaderView(momentHeader, 0);
        presenter.loadLikeUsers();

        // The like header is built here with no users and hidden. Its index 2 leaves room for the
        // paid-users header, which status 2 moments insert at 1 just after. The final order is
        // moment, paid users, likes, comment count.
        setLikeUsers((List<UserInfo>)null);
        likeHeader.setVisibility(View.GONE);

        // Only status 2 moments get a paid-users row at all; for others payedHeader stays null and
        // setMoment would build it on demand.
        if (moment.status == 2) {
            presenter.loadLikeUsersPage(); //获取全部打赏用户
            // The paid-users header is created empty and hidden until loadPayedUsers delivers.
            setPayedUsers((List<UserInfo>)null); //先隐藏头部
            payedHeader.setVisibility(View.GONE);
        }

        // The count comes from moment.comment_count; addComment rewrites it later from the same
        // field, so the presenter has to update the moment first.
        View commentHeader = inflater.inflate(R.layout.header_comment, null);
        commentCountText = (TextView)commentHeader.findViewById(R.id.tv_count);
        commentCountText.setText(String.format(Locale.getDefault(), "%d人评论", moment.comment_count));
        commentHeader.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        commentAdapter.addHeaderView(commentHeader, 3);
        // Keeps the headers shown while the empty view is shown, so an empty comment list still
        // shows the moment.
        commentAdapter.setHeaderAndEmpty(true);//头部和空
        // Paging stays off until it is enabled again.
        setLoadMoreEnabled(false);

        presenter.loadComments(true);
    }

    @Override
    public void updateMoment(MomentInfo moment) {
        this.moment = moment;
    }

    /**
     * A null comment means a top-level comment, as sent by the edit bar; a non-null one means a
     * reply to that comment's author.
     */
    private void checkAndComment(CommentInfo comment) {
        if (UserSession.isGuest()) {
            openLogin();
            return;
        }

        // Gate for status 2 moments: a viewer who is not the author and has pay == 0 only gets a
        // toast. The author, or anyone who has paid, goes on to the dialog.
        if (moment.status == 2
                && !TextUtils.equals(UserSession.getUser().user_id, moment.user.user_id)
                && moment.pay == 0) {
            showToast(getString(R.string.comment_need_pay));
        } else
            showCommentDialog(comment);
    }

    /**
     * The gallery receives the whole image list of the moment plus the tapped index, so it can
     * page through all images.
     */
    private void openImageGallery(int position) {
        Intent intent = new Intent(this, AtlasActivity.class);
        intent.putExtra("image_list", moment.images);
        intent.putExtra("index", position);
        startActivity(intent);
    }

    /**
     * Binds the moment's nine-grid images and decides what a tap on an image does.
     */
    private final ImageGridAdapter<ImageInfo> imageAdapter = new ImageGridAdapter<ImageInfo>() {
        @Override
        protected void bindImage(Context context, SimpleDraweeView imageView, ImageInfo item, boolean single) {
            // A lone image is stretched to fill its cell (FIT_XY); images in a grid are
            // center-cropped so the cells stay even.
            imageView.getHierarchy().setActualImageScaleType(single ? com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY : com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            ImageLoader.load(imageView, item.image_url);
        }

        @Override
        protected void onItemClick(Context context, int i, MomentInfo momentInfo, int type) {
            // Same payment gate as checkAndComment, applied to viewing images. Unpaid non-authors
            // see the pay dialog through setInputEnabled(true), or go to login when they are
            // guests.
            if (momentInfo.status == 2) {
                if (TextUtils.equals(UserSession.getUser().user_id, momentInfo.user.user_id)
                        || momentInfo.pay != 0)
                    openImageGallery(i);
                else {
                    if (UserSession.isGuest()) {
                        openLogin();
                    } else
                        MomentDetailActivity.this.setInputEnabled(true);
                }
            } else
                openImageGallery(i);
        }
    };

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        commentAdapter.setEnableLoadMore(enabled);
    }

    /**
     * Updates the like list. Action 1 puts the current user at the front
     * and shows the header. Any other action removes the current user's first entry and hides the
     * header once it is empty. The count text reads moment.like_count, so the moment must already
     * carry the new count.
     */
    @Override
    public void updateLikeUsers(int action) {
        // The like adapter always exists once clearInput has run, so the else branch below covers
        // only the case where the header was never built.
        if (likeUserAdapter != null) {
            if (action != 1) {
                // getData is the adapter's own list, so the size check below already sees the
                // removal. Example: with only the viewer in the row, the removal leaves 0 and the
                // header is hidden.
                final List<UserInfo> users = likeUserAdapter.getData();
                for (UserInfo ui : users) {
                    if (TextUtils.equals(ui.user_id, UserSession.getUser().user_id)) {
                        likeUserAdapter.remove(ui);
                        break;
                    }
                }

                if (users.size() == 0 && likeHeader.getVisibility() == View.VISIBLE)
                    likeHeader.setVisibility(View.GONE);
            } else {
                likeHeader.setVisibility(View.VISIBLE);
                likeUserAdapter.add(0, UserSession.getUser());
            }
        } else {
            // Builds the like header with the viewer as its only entry.
            final ArrayList<UserInfo> me = new ArrayList<>();
            me.add(UserSession.getUser());
            setLikeUsers(me);
        }

        // The text reads moment.like_count, which is not changed here.
        if (likeCountText != null)
            likeCountText.setText(getString(R.string.dianzan_num, moment.like_count));
    }

    @Override
    public void removeComment(CommentInfo comment) {
        // Removes the given comment object from the list; the comment count text is not touched
        // here.
        commentAdapter.remove(comment);
    }

    @Override
    public void appendComments(boolean clear, List<CommentInfo> comments) {
        // clear marks a first load or reload: it replaces the whole list. Later pages are appended
        // and the load-more footer is reset, both inside one posted task on the UI thread.
        if (clear) {
            commentAdapter.setNewData(comments);
        }
        else
            recyclerView.post(() -> {
                commentAdapter.addData(comments);
                commentAdapter.loadMoreComplete();
            });
    }

    @Override
    public void showFailure(boolean clear, String error) {
        // A failed first load is shown in the empty view; a failed page only switches the footer
        // to its failure state. Both cases also show a toast.
        if (clear) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(error);
        } else
            recyclerView.post(() -> {commentAdapter.loadMoreFail();});
        showToast(error);
    }

    @Override
    public void showEmpty(boolean clear) {
        // A first load with no results shows the no-comment state and clears the adapter's backing
        // list in place.
        if (clear) {
            emptyImage.setImageResource(R.drawable.no_comment);
            emptyText.setText("暂无评论");
            commentAdapter.getData().clear();
        }
        // Whether the first load or a later page came back empty, paging is marked finished, so
        // the footer stops asking for more.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                commentAdapter.loadMoreEnd();
            }
        });
        // Tells addComment that the list holds every comment, so new ones may be appended
        // locally.
        commentsLoaded = true;
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // The method name reads oddly, but it shows or dismisses the pay dialog. The dialog gets
        // the moment's price, the viewer's total balance and the moment pay hint.
        if (enabled)
            payDialog.show(moment.price, UserSession.getUser().total_balance,
                    getString(R.string.pay_hint_moment));
        else
            payDialog.dismiss();
    }

    public void openLogin() {
        // onActivityResult does not act on request code 106, so returning from login changes
        // nothing here.
        startActivityForResult(new Intent(this, LoginActivity.class), 106);
    }

    @Override
    public void addComment(CommentInfo comment) {
        // Clears the static listener that showCommentDialog set, so it does not keep a reference
        // to this activity.
        InputDialog.listener = null;
        commentCountText.setText(String.format(Locale.getDefault(), "%d人评论", moment.comment_count));
        // The new comment is appended only once every page is loaded; otherwise later pages bring
        // it in. Paging is then switched off, so no later page loads on top of the local entry.
        if (commentsLoaded) {
            commentAdapter.add(comment);
            commentAdapter.setEnableLoadMore(false);
        }

        // The dialog is reset and closed only after the presenter reports success, so failed text
        // stays in the dialog.
        if (inputDialog != null) {
            inputDialog.reset();
            inputDialog.dismiss();
        }
    }

    @Override
    public void setLikeUsers(List<UserInfo> users) {
        // The first call inflates and wires the like header and adds it to the list. Later calls
        // only swap the avatars and make the header visible.
        if (likeHeader == null) {
            likeHeader = inflater.inflate(R.layout.header_dianzan_list, null);
            RecyclerView likeRecyclerView = (RecyclerView) likeHeader.findViewById(R.id.dianzan_rv);
            likeCountText = (TextView) likeHeader.findViewById(R.id.tv_dianzan);
            // The count comes from moment.like_count, not from the size of the users list, which
            // holds at most seven.
            likeCountText.setText(getString(R.string.dianzan_num, moment.like_count));
            likeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            likeRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.horizontal_margin)));

            likeRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {

                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    // only the moment's author can open the users' pages
                    if (TextUtils.equals(UserSession.getUser().user_id, moment.user.user_id)) {
                        openUserFeed3((UserInfo) adapter.getItem(i));
                    }
                }
            });

            // Tapping the row opens the full list through openRewardList, which only the author
            // may use, with page id 0.
            likeHeader.setOnClickListener(v -> openRewardList());

            // subList gives a view of the caller's list. Example: 10 users show the first 7; null
            // or a short list is passed as is.
            likeUserAdapter = new AvatarAdapter(users != null && users.size() > 7 ? users.subList(0, 7) : users);
            likeRecyclerView.setAdapter(likeUserAdapter);
            likeHeader.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Index 2 puts the row after the paid-users row when both exist.
            commentAdapter.addHeaderView(likeHeader, 2);
        } else {
            // Same seven-user cap as on first build. Showing the header again reverses the hiding
            // done in clearInput and updateLikeUsers.
            likeUserAdapter.setNewData(users != null && users.size() > 7 ? users.subList(0, 7) : users);
            likeHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPayedUsers(List<UserInfo> users) {
        // Mirrors setLikeUsers for the users who paid for this moment, at header index 1, just
        // below the moment item.
        if (payedHeader == null) {
            payedHeader = inflater.inflate(R.layout.header_payed_user_list, null);
            RecyclerView payedRecyclerView = (RecyclerView) payedHeader.findViewById(R.id.pu_rv);
            payedCountText = (TextView) payedHeader.findViewById(R.id.tv_pu);
            // reward_money is divided by 100 as a float. Example: reward 3 and reward_money 1250
            // pass 3 and 12.5 to the payed_num string.
            payedCountText.setText(getString(R.string.payed_num, moment.reward, moment.reward_money*1.0f/100));
            payedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            payedRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.horizontal_margin)));

            payedRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {

                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    // only the moment's author can open the users' pages
                    if (TextUtils.equals(UserSession.getUser().user_id, moment.user.user_id)) {
                        openUserFeed3((UserInfo) adapter.getItem(i));
                    }
                }
            });

            // Opens the full list through openLikeList with page id 1; only the author gets past
            // its check.
            payedHeader.setOnClickListener(view -> openLikeList());

            // Same seven-user cap as the like row; the adapter keeps the caller's list or its
            // subList view.
            payedUserAdapter = new AvatarAdapter(users != null && users.size() > 7 ? users.subList(0, 7) : users);
            payedRecyclerView.setAdapter(payedUserAdapter);
            payedHeader.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            commentAdapter.addHeaderView(payedHeader, 1);
        } else {
            payedUserAdapter.setNewData(users != null && users.size() > 7 ? users.subList(0, 7) : users);
            payedHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the author gets past the check; everyone else's tap does nothing. The list screen gets
     * page id 0.
     */
    final void openRewardList() {
        if (!TextUtils.equals(UserSession.getUser().user_id, moment.user.user_id))
            return;
        else {
            Intent intent = new Intent(this, LikeListActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            intent.putExtra("page_id", 0);
            startActivity(intent);
        }
    }

    /**
     * Same author-only rule, but the list opens with page id 1.
     */
    final void openLikeList() {
        if (!TextUtils.equals(moment.user.user_id, UserSession.getUser().user_id))
            return;
        else {
            Intent intent = new Intent(this, LikeListActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            intent.putExtra("page_id", 1);
            startActivity(intent);
        }
    }

    /**
     * Applies a finished payment to the moment passed in: it is marked paid, and the reward count
     * and total grow by one price.
     */
    @Override
    public void setMoment(MomentInfo moment) {
        this.moment = moment;
        this.moment.pay = 1;

        // Example: reward 3, reward_money 500, price 200 become 4 and 700, so the text below shows
        // 4 and 7.0.
        this.moment.reward++;
        this.moment.reward_money += this.moment.price;

        // Rebinding redraws the moment header for the new pay state and runs the video setup of
        // bindMomentItem again.
        bindMomentItem();

        // The payer is put first in the existing row; the row is built if this moment had none.
        if (payedUserAdapter != null) {
            payedHeader.setVisibility(View.VISIBLE);
            payedUserAdapter.add(0, UserSession.getUser());
        } else {
            final ArrayList<UserInfo> me = new ArrayList<>();
            me.add(UserSession.getUser());
            setPayedUsers(me);
        }

        if (payedCountText != null)
            payedCountText.setText(getString(R.string.payed_num, this.moment.reward, this.moment.reward_money*1.0f/100));
    }

    @Override
    public CommentInfo getComment() {
        // Returns the last comment in the adapter's data, as getLastData gives it.
        return (CommentInfo)commentAdapter.getLastData();
    }

    @Override
    public String getInputText() {
        // Despite the name, returns the moment id: from the parcelled moment when present, else
        // from the "moment_id" extra.
        return moment != null ? moment.moment_id : getIntent().getStringExtra("moment_id");
    }

    @Override
    public void onResult(CommentContract.CommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_editComment:
                checkAndComment(null);
                break;
        }
    }

    private void showCommentDialog(CommentInfo comment) {
        try {
            // A new dialog is made only once. While it is already added, another tap does nothing,
            // so the hint and listener of a dialog on screen never change.
            if ((inputDialog == null) || (!inputDialog.isAdded())) {
                if (inputDialog == null)
                    inputDialog = new InputDialog();

                // Hint text names the comment's author when replying, else the generic comment
                // hint.
                inputDialog.setHint(comment != null
                        ? getString(R.string.comment_hint_reply, comment.nickname) :
                        getString(R.string.comment_hint));

                inputDialog.setCancelable(true);
                inputDialog.setListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onSend(String inputText) {
                        // Empty input is not sent. A top-level comment passes empty strings as the
                        // target user id and nickname.
                        if (!TextUtils.isEmpty(inputText))
                            presenter.sendComment(inputText,
                                    comment==null ? "" : comment.user_id,
                                    comment==null ? "" : comment.nickname);
                    }

                    @Override
                    public void onDismiss() {
                        // The toolbar comment bar and divider are hidden while the dialog or
                        // keyboard is up and shown again here.
                        toolbarComment.setVisibility(View.VISIBLE);
                        bottomDivider.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onKeyboardToggle(boolean shown) {
                        if (shown) {
                            toolbarComment.setVisibility(View.GONE);
                            bottomDivider.setVisibility(View.GONE);
                        } else {
                            toolbarComment.setVisibility(View.VISIBLE);
                            bottomDivider.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Shown through the support fragment manager under the tag "CommentEdit"; isAdded
                // above checks this same fragment.
                inputDialog.show(getSupportFragmentManager(), "CommentEdit");

                // Hidden right away instead of waiting for onKeyboardToggle, so the bar does not
                // appear behind the dialog.
                toolbarComment.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only printed; the screen keeps
            // working without it.
            e.printStackTrace();
        }
    }

    /**
     * Opens a user's page with that user's profile fields, choosing the page id the same way as
     * the comment reply-target callback in clearInput.
     */
    private void openUserFeed3(UserInfo info) {
        Intent intent = new Intent(this, UserFeedActivity.class);
        intent.putExtra("nickname", info.nickname);
        intent.putExtra("avatar", info.avatar);
        intent.putExtra("role_id", info.role_id);
        intent.putExtra("banner", info.banner);
        intent.putExtra("user_id", info.user_id);
        intent.putExtra("page_id", TextUtils.equals(info.user_id, UserSession.getUser().user_id)
                ? 80000005 : 80000004);
        startActivity(intent);
    }


    @Override
    public void finish() {
        // A video opened from the video feed has its holder released; otherwise playback is just
        // stopped.
        if (videoController != null)
            if (isVideo)
                videoController.releaseHolder();
            else
                videoController.stopPlayback();

        // The moment, with any likes, comments or payment applied here, goes back as RESULT_OK so
        // the caller can refresh its copy.
        final Intent intent = new Intent();
        intent.putExtra("moment", moment);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Audio is released on every stop, so playback does not go on in the background.
        if (audioPlayer != null)
            audioPlayer.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the static dialog listener so it does not hold this activity after destruction.
        InputDialog.listener = null;

        // Cancels an open video download. If it had not completed, the partial cache file is
        // deleted, so isAvailable will not report it later.
        if (fileDownloader != null) {
            fileDownloader.cancel();
            if (!fileDownloader.completed && videoFile != null)
                videoFile.delete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Video pauses when the screen leaves the foreground.
        if (videoController != null)
            videoController.pausePlayback();
    }

    /**
     * Fills the moment header by running the feed adapter's convert on a holder around
     * momentHeader. It can run more than once (see setMoment).
     */
    private void bindMomentItem() {
        // Only the image grid adapter is supplied; header clicks go to itemListener through the
        // holder set below.
        FeedAdapter2 adapter = new FeedAdapter2(null, null, imageAdapter
                , null);
        BaseViewHolder holder = new BaseViewHolder(momentHeader);
        holder.setListener(itemListener);
        NineGridView nineGridView = (NineGridView) holder.getView(R.id.images);

        // The grid may show up to nine images.
        nineGridView.setMaxSize(9);

        adapter.convert(holder, moment, 0);

        // Item type 1 is the video layout, and only it gets a cache file, an optional download and
        // a video controller.
        if (moment.getItemType() == 1) {
            // Cache path is the video cache dir plus the URL's last path segment. Example: a URL
            // ending in "/v/abc.mp4" gives the cache dir plus "abc.mp4".
            String cachePath = FileHelper.getVideoCacheDir(getApplicationContext()) + moment.video.video_url.
                    substring(moment.video.video_url.lastIndexOf("/")+1, moment.video.video_url.length());
            videoFile = new FileLink(moment.video.video_url,
                    cachePath);

            // A usable cached file is played from disk. Otherwise a download is set up only on
            // Wi-Fi; off Wi-Fi nothing is cached.
            if (videoFile.isAvailable())
                moment.video.path = videoFile.path;
            else if (ConnectionChecker.isWifiConnected()) {
                // On success the moment's video path points to the downloaded file; failures leave
                // it unchanged. Progress is ignored.
                fileDownloader = new DownloadTask(videoFile, true, new DownloadTask.DownloadListener() {
                    @Override
                    public void onComplete(DownloadTask task, FileLink result, HttpError error) {
                        if (error == HttpError.SUCCESS)
                            moment.video.path = result.path;
                    }

                    @Override
                    public void onProgress(DownloadTask task, FileLink file) {
                    }
                });
            }

            // A new controller wraps the header view on each bind. It is given the moment's video
            // only if it does not already hold one.
            videoController = new VideoItemHolder(this, momentHeader);

            if (videoController.getVideo() == null)
                videoController.setVideo(moment.video);
        }
    }

    /**
     * Handles taps inside the moment header: like, author name or avatar, and the audio clip.
     */
    private final BaseViewHolder.ItemViewListener itemListener = new BaseViewHolder.ItemViewListener() {
        @Override
        public void onItemClicked(View view, int position, int viewId, BaseViewHolder holder) {
            switch (viewId) {
                case R.id.iv_like:
                case R.id.group_like:
                    // The tap may land on the like group, whose first child is the toggle, or on
                    // the toggle itself.
                    ToggleImageView toggle = view instanceof ViewGroup ?
                            (ToggleImageView)((ViewGroup) view).getChildAt(0)
                            : (ToggleImageView)view;
                    // The icon flips before the request finishes. toggleLike receives whether the
                    // moment was liked before the tap (like_status 1).
                    toggle.toggle(2);
                    presenter.toggleLike(moment.like_status == 1);
                    break;
                case R.id.nickname:
                case R.id.avatar:
                    MomentDetailActivity.this.openUserFeed(moment.user);
                    break;
                case R.id.frame_audio:

                    // A moment without audio or with an empty URL ignores the tap.
                    if (moment.audio == null || TextUtils.isEmpty(moment.audio.audio_url))
                        return;

                    // Plays or stops the clip, passing the animation view so it can follow the
                    // playback state.
                    audioPlayer.togglePlay(moment.audio.audio_url,
                            view.findViewById(R.id.iv_audio_anim));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 115 refreshes the pay dialog; other results are ignored.
        if (requestCode == 115 && payDialog != null)
            payDialog.refresh();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed and does nothing while the header video is playing; otherwise the
        // activity closes through finish.
        if (videoController == null || !videoController.isPlaying())
            super.onBackPressed();
    }
}
