/*
 * Shows nearby users as avatars on three rings around the centre of a container while a radar
 * image spins. The container's first real layout fixes the ring points; setScanning(true), reached
 * from onResume or a visibility change, starts the radar and calls requestNearbyUsers at most once
 * per five minutes. That call waits three seconds, fetches the list and hands it to showUsers,
 * which splits it over the rings and adds one view per user that pops in after a staggered delay.
 * When the fetch fails, the last list held in memory or saved to nearby.json is drawn instead.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.JsonUtils;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.PointUtils;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.NearbyUserInfo;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NearByFragment extends AppFragment {
    /**
     * Avatar and badge sizes per ring: the large sizes go on the innermost ring, the plain sizes
     * on the middle ring and the small sizes on the outermost ring.
     */
    @BindDimen(R.dimen.x136) int mAvatarSize;
    @BindDimen(R.dimen.x29) int mGenderSize;
    @BindDimen(R.dimen.x196) int mLargeAvatarSize;
    @BindDimen(R.dimen.x95) int mSmallAvatarSize;
    @BindDimen(R.dimen.x39) int mLargeGenderSize;
    @BindDimen(R.dimen.x21) int mSmallGenderSize;
    /**
     * Ring radii in pixels; computePositions puts largePoints on mSmallCircleRadius and
     * smallPoints on mLargeCircleRadius, so "large" and "small" name avatar size, not ring size.
     */
    @BindDimen(R.dimen.x468) float mCircleRadius;
    @BindDimen(R.dimen.x288) float mSmallCircleRadius;
    @BindDimen(R.dimen.x648) float mLargeCircleRadius;
    @BindView(R.id.iv_radio) ImageView mIvRadio;
    @BindView(R.id.tv_error) TextView mErrorView;
    @BindView(R.id.container) ViewGroup mContainer;
    @BindView(R.id.location_view) View mLocationView;

    /**
     * Slot angles in degrees; the array lengths 3, 5 and 7 are the ring capacities, 15 users at
     * most. Because screen y grows downward, 90 degrees is directly below the centre.
     */
    public static final float[] largeAngles = {90.f, 220.f, 350.f};
    public static final float[] mediumAngles = {60.f, 140.f, 210.f, 280.f, 330.f};
    public static final float[] smallAngles = {50.f, 75.f, 100.f, 130.f, 230.f, 270.f, 310.f};

    /**
     * Stay full of nulls until computePositions runs on the container's first non-empty layout.
     */
    private Point[] largePoints = new Point[largeAngles.length];
    private Point[] mediumPoints = new Point[mediumAngles.length];
    private Point[] smallPoints = new Point[smallAngles.length];

    private RotateAnimation radarAnimation;
    /**
     * Slot 0 holds the three-second delay timer and slot 1 the nearby request; each is cancelled
     * before being replaced, and both in onDestroyView.
     */
    private rx.Subscription[] subscriptions = new rx.Subscription[2];
    private int width, height;
    /**
     * Next pop-in step; showUsers resets it to 1 and each placed avatar waits animIndex * 200 ms.
     */
    int animIndex;
    /**
     * Last list shown, reused when a later request fails so the rings can be redrawn without the
     * network.
     */
    private List<NearbyUserInfo> users;
    /**
     * Time of the last scan in milliseconds; setting it to 0 makes the next setScanning(true) scan
     * again.
     */
    private long lastRefreshTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //检测控件大小，以计算各个圆的布点位置
        mContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right > left && bottom > top) {
                    mContainer.removeOnLayoutChangeListener(this);
                    width = right - left;
                    height = bottom - top;
                    computePositions();
                }
            }
        });

        //水平对称，看起来好像在逆时针旋转
        mIvRadio.setScaleX(-1);
        mIvRadio.setScaleY(1);
        mIvRadio.setVisibility(View.VISIBLE);
        //雷达动画，每圈5秒，重复2次
        radarAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        radarAnimation.setInterpolator(new LinearInterpolator());
        radarAnimation.setDuration(5000);
        radarAnimation.setRepeatCount(2);
        radarAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // A latitude or longitude of exactly 0.0 is treated as no location fix.
                if (AppState.latitude != 0.0 && AppState.longitude != 0.0) {
                    requestNearbyUsers();
                } else {
                    onLocationMissing();
                }
            }

            @Override public void onAnimationEnd(Animation animation) {
                // mIvRadio is null after onDestroyView, so the check keeps a late callback from
                // failing.
                if (mIvRadio != null) mIvRadio.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Called when no location fix is known; does nothing here.
     */
    protected void onLocationMissing() {

    }

    /**
     * Each slot is the centre plus radius times (cos, sin) of its angle. With width 1080, height
     * 1600 and a 288 px radius, 90 degrees gives x = 0 + 540 = 540 and y = 288 + 800 = 1088. width
     * / 2 and height / 2 are integer divisions.
     */
    private void computePositions() {
        int i;
        for (i = 0; i < largeAngles.length; i++) {
            float angle = largeAngles[i];
            largePoints[i] = new Point();
            largePoints[i].x =
                (int) ((mSmallCircleRadius * (float) Math.cos(Math.toRadians(angle)) + width / 2));
            largePoints[i].y =
                (int) ((mSmallCircleRadius * (float) Math.sin(Math.toRadians(angle)) + height / 2));
        }

        for (i = 0; i < mediumAngles.length; i++) {
            float angle = mediumAngles[i];
            mediumPoints[i] = new Point();
            mediumPoints[i].x = (int) ((mCircleRadius * (float) Math.cos(Math.toRadians(angle)) + width / 2));
            mediumPoints[i].y = (int) ((mCircleRadius * (float) Math.sin(Math.toRadians(angle)) + height / 2));
        }

        for (i = 0; i < smallAngles.length; i++) {
            float angle = smallAngles[i];
            smallPoints[i] = new Point();
            smallPoints[i].x =
                (int) ((mLargeCircleRadius * (float) Math.cos(Math.toRadians(angle)) + width / 2));
            smallPoints[i].y =
                (int) ((mLargeCircleRadius * (float) Math.sin(Math.toRadians(angle)) + height / 2));
        }
    }

    //放置用户
    private void placeUsersOnRing(List<NearbyUserInfo> users, int capacity, Point[] coordinates,
        int avatarSize, int genderSize) {
        // The list passed in is usually a subList view of the response, so shuffling reorders that
        // range of the backing list and the saved users list keeps the new order.
        Collections.shuffle(users);
        // Extra users are dropped: nine users on the 7-slot outer ring keep only the first seven
        // after the shuffle.
        if (users.size() > capacity) {
            users = users.subList(0, capacity);
        }
        // One point is asked for per user, and only as many users as there are returned points
        // are drawn.
        Point[] points =
            PointUtils.pickPoints(coordinates, users.size());
        for (int i = 0; i < points.length; i++) {
            addUserView(points[i].x, points[i].y, users.get(i), avatarSize, genderSize);
        }
    }

    /**
     * Fills the inner ring first, then the middle, then the outer. With 10 users: 3 inner, 5
     * middle and the last 2 outer; with 20, the outer range holds 12 and placeUsersOnRing trims it
     * to 7. An empty list takes the first branch with no users to place.
     */
    private void showUsers(List<NearbyUserInfo> users) {
        // Clears the previous avatars so a redraw does not stack views on top of old ones.
        mContainer.removeAllViews();
        // Restarts the stagger so the first avatar of each redraw appears after 200 ms.
        animIndex = 1;
        //展示附近人的东西
        if (users.size() <= largeAngles.length) {
            placeUsersOnRing(users, largeAngles.length, largePoints, mLargeAvatarSize, mLargeGenderSize);
        } else if (users.size() > largeAngles.length &&
            users.size() <= largeAngles.length + mediumAngles.length) {
            placeUsersOnRing(users.subList(0, largeAngles.length), largeAngles.length, largePoints,
                mLargeAvatarSize, mLargeGenderSize);
            placeUsersOnRing(users.subList(largeAngles.length, users.size()), mediumAngles.length,
                mediumPoints, mAvatarSize, mGenderSize);
        } else {
            placeUsersOnRing(users.subList(0, largeAngles.length), largeAngles.length, largePoints,
                mLargeAvatarSize, mLargeGenderSize);
            placeUsersOnRing(users.subList(largeAngles.length, largeAngles.length + mediumAngles.length), mediumAngles.length,
                mediumPoints, mAvatarSize, mGenderSize);
            placeUsersOnRing(users.subList(largeAngles.length + mediumAngles.length, users.size()), smallAngles.length,
                smallPoints, mSmallAvatarSize, mSmallGenderSize);
        }
    }

    //添加用户
    private void addUserView(final float centerX, final float centerY, NearbyUserInfo user, int avatarSize,
        int genderSize) {
        //加载布局
        final View mView =
            LayoutInflater.from(getContext()).inflate(R.layout.item_nearby, mContainer, false);
        SimpleDraweeView avatarView = (SimpleDraweeView) mView.findViewById(R.id.sdv_avatar);//找到头像
        // Size is set on the avatar's parent so the whole avatar frame scales with the ring.
        ViewGroup.LayoutParams layoutParams = ((View) avatarView.getParent()).getLayoutParams();
        layoutParams.width = avatarSize;
        layoutParams.height = avatarSize;//改变头像大小
        ImageView ivGender = (ImageView) mView.findViewById(R.id.iv_gender);
        ivGender.getLayoutParams().width = genderSize;
        ivGender.getLayoutParams().height = genderSize;//改变性别标志大小
        GenderIconBinder.bind(ivGender, user.gender);
        ImageLoader.setImage(avatarView, ImageLoader.buildUri(user.avatar));//设置头像
        mView.setOnClickListener(v -> openUserFeed(user));
        // Waits for the item's first non-empty measurement, because only then can its centre be
        // turned into a top-left margin. A centre of (540, 1088) and a 200 by 240 item give a left
        // margin of 440 and a top margin of 968.
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right > left && bottom > top) {
                    mView.removeOnLayoutChangeListener(this);
                    int width = mView.getWidth();
                    int height = mView.getHeight();
                    ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                    layoutParams.leftMargin = (int) (centerX - width / 2);
                    layoutParams.topMargin = (int) (centerY - height / 2);
                    // requestLayout is posted so it runs after the layout pass that called this
                    // listener.
                    mView.post(() -> {
                        mView.requestLayout();
                        //头像依次弹出
                        final ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setInterpolator(new OvershootInterpolator(5.0f));
                        animation.setDuration(1000);
                        // animIndex is read when this runnable is posted and then incremented, so
                        // successive avatars appear 200 ms, 400 ms, 600 ms and so on after layout;
                        // each becomes visible only as its animation starts.
                        mView.postDelayed(() -> {
                            mView.setVisibility(View.VISIBLE);
                            mView.startAnimation(animation);
                        }, animIndex * 200);
                        animIndex++;
                    });
                }
            }
        });

        mContainer.addView(mView);
    }

    private void openUserFeed(NearbyUserInfo data) {
        Intent intent = new Intent(getContext(), UserFeedActivity.class);
        intent.putExtra("nickname", data.nickname);
        intent.putExtra("avatar", data.avatar);
        intent.putExtra("role_id", data.role_id);
        intent.putExtra("user_id", data.user_id);
        // page_id is 80000005 when the tapped user is the signed-in user and 80000004 otherwise.
        intent.putExtra("page_id",
            TextUtils.equals(data.user_id, UserSession.getUser().user_id) ? 80000005 : 80000004);
        startActivity(intent);
    }

    @Override public void initViews() {
        // Starts a fetch as soon as the views are ready, before any visibility change calls
        // setScanning.
        requestNearbyUsers();
    }

    /**
     * With no fix, resets lastRefreshTime so the next visible scan tries again. With a fix,
     * cancelling slot 0 first means repeated calls within three seconds (from initViews,
     * setScanning and the radar's start callback) restart one timer instead of stacking requests.
     */
    protected void requestNearbyUsers() {
        if (AppState.latitude != 0.0 && AppState.longitude != 0.0) {
            RxUtils.unsubscribe(subscriptions[0]);
            subscriptions[0] = rx.Observable.timer(3L, TimeUnit.SECONDS).subscribe(
                new HttpCallback<Long>() {
                    @Override public void onResult(Long aLong, int errCode) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("latitude", AppState.latitude);
                        params.put("longitude", AppState.longitude);
                        // Always asks for batch 0, the first page.
                        params.put("batch", 0);
                        RxUtils.unsubscribe(subscriptions[1]);
                        subscriptions[1] = ServiceLocator.getApiService()
                            .getNearby(params)
                            .compose(RxUtils.ioToMain())
                            .subscribe(new HttpCallback<Messages.NEARBY_OBJ>() {

                                // A non-empty result is drawn, kept in users and written to
                                // nearby.json. An empty result stops the radar and shows the
                                // server message. A missing body or result falls back to users,
                                // then to nearby.json.
                                @Override public void onResult(Messages.NEARBY_OBJ data, int errCode) {
                                    if (data != null && data.data != null && data.data.result != null) {
                                        if (data.data.result.size() > 0) {
                                            showUsers(data.data.result);
                                            users = data.data.result;
                                            FileHelper.writeFile(getContext(), "nearby.json",
                                                JsonUtils.toJson(data));
                                        } else {
                                            if (mIvRadio != null) {
                                                mIvRadio.clearAnimation();
                                                mIvRadio.setVisibility(View.GONE);
                                            }
                                            mErrorView.setVisibility(View.VISIBLE);
                                            mErrorView.setText(data.message);
                                        }
                                    } else {
                                        if (mIvRadio != null) {
                                            mIvRadio.clearAnimation();
                                            mIvRadio.setVisibility(View.GONE);
                                        }
                                        // The file is read only when nothing is held in memory, so
                                        // a list from earlier in this view's life wins over the
                                        // file.
                                        if (users == null) {
                                            String json =
                                                FileHelper.readFile(getContext(), "nearby.json");
                                            if (TextUtils.isEmpty(json)) {
                                                mErrorView.setVisibility(View.VISIBLE);
                                                mErrorView.setText(data == null ?
                                                    getString(R.string.server_error_msg) :
                                                    data.message);
                                                // With nothing to draw, resetting the time lets the
                                                // next resume scan again rather than wait five
                                                // minutes.
                                                lastRefreshTime = 0;
                                                return;
                                            }
                                            // The cached JSON is the whole response written above,
                                            // so its result list is the one last drawn.
                                            Messages.NEARBY_OBJ obj = JsonUtils.fromJson(json, Messages.NEARBY_OBJ.class);
                                            users = obj.data.result;
                                        }
                                        showUsers(users);
                                    }
                                }
                            });
                    }
                });
        } else {
            lastRefreshTime = 0;
            onLocationMissing();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cancels both the timer and the request so no callback touches views after they are
        // released.
        RxUtils.unsubscribe(subscriptions);
        mIvRadio.clearAnimation();
        // Later code checks mIvRadio for null because of this.
        mIvRadio = null;
    }

    @Override public void onPause() {
        super.onPause();
        // Only a fragment currently shown to the user starts or stops scanning on resume and
        // pause.
        if (getUserVisibleHint()) {
            setScanning(false);
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setScanning(true);
        }
    }

    /**
     * Starting logs the page start and rescans only if more than 300000 ms (five minutes) have
     * passed: 4 minutes after a scan nothing reloads, while after lastRefreshTime is reset to 0 it
     * always reloads. Stopping logs the page end and halts the radar but leaves the shown avatars.
     */
    public void setScanning(boolean scanning) {
        if (scanning) {
            EventLogger.onPageStart("附近");
            if (System.currentTimeMillis() - lastRefreshTime > 5 * 60 * 1000) {
                mIvRadio.setVisibility(View.VISIBLE);
                mIvRadio.startAnimation(radarAnimation);
                mErrorView.setVisibility(View.GONE);
                mContainer.removeAllViews();
                lastRefreshTime = System.currentTimeMillis();
                requestNearbyUsers();
            }
        } else {
            EventLogger.onPageEnd("附近");
            if (mIvRadio != null) mIvRadio.clearAnimation();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes while not resumed are ignored here; onResume then applies the hint.
        if (isResumed()) {
            setScanning(isVisibleToUser);
        }
    }
}
