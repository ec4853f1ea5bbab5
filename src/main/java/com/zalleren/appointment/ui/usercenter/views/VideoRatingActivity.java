/*
 * Rates another user with stars and a short text: onCreate reads the user_id and channel extras,
 * closes at once without a user id, and loads that user's profile, whose avatar, nickname, gender
 * and level fill the header. The submit button sends the channel, the target id, the trimmed text
 * and the star value as one map to evaluateComment, and it closes the screen only when the server
 * returns a true result. The two network calls share the requests array, slot 0 for the profile
 * and slot 1 for the submission, and onDestroy releases both. A spinner dialog held in
 * progressDialog4 covers the screen while the submission is in flight.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.LogUtil;
import com.caishi.astraealib.common.ToastUtil;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import java.util.HashMap;
import java.util.Locale;

public class VideoRatingActivity extends BaseTitleActivity{
    @BindView(R.id.et)
    EditText mEditText;
    @BindView(R.id.tv_limit)
    TextView mTvLimit;
    @BindView(R.id.rating)
    RatingBar mRatingBar;
    @BindView(R.id.sdv_avatar)
    SimpleDraweeView mSdvAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.iv_gender)
    ImageView mIvGender;
    @BindView(R.id.level)
    TextView mTvLevel;

    /**
     * Id of the user being rated; onCreate finishes when it is empty, so it can be treated as
     * required.
     */
    private String userId;
    /**
     * Set only by the profile callback; showUserInfo reads it, so showUserInfo must not run before
     * that callback succeeds.
     */
    private UserInfo userInfo;
    /**
     * Sent as channel_name; it is null when the intent carries no channel extra, and the HashMap
     * stores that null as given.
     */
    private String channel;

    /**
     * Slot 0 holds the profile query and slot 1 the current submission; either slot may still be
     * null when onDestroy releases the array.
     */
    private rx.Subscription[] requests = new rx.Subscription[2];
    /**
     * Holds the dialog from the latest showProgress(true); it is set back to null on dismissal, so
     * a repeated hide call does nothing.
     */
    private ProgressDialog progressDialog4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_rating);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setToolbarTitle("评价");
        setToolbarMoreVisible(false);

        userId = getIntent().getStringExtra("user_id");
        channel = getIntent().getStringExtra("channel");
        // Returning right after finish skips the watcher and the profile request, which would
        // otherwise run with a null or empty id.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 300; for example, 42 typed characters
                // show 42/300.
                mTvLimit.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Profile lookup for the rated user; its result decides whether the screen stays open.
        requests[0] = ServiceLocator.getOtherService()
                .getUserInfoById(userId)
                .compose(RxUtils.queryTransformer())
                .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResult(Messages.USER_OBJ data, int code) {
                        // A null at any level of the response closes the screen instead of showing
                        // an empty header.
                        if (data != null && data.data != null && data.data.result != null) {
                            userInfo = data.data.result;
                            showUserInfo();
                        } else
                            finish();
                    }
                });

    }

    private void showUserInfo() {
        GenderIconBinder.bind(mIvGender, userInfo.gender);
        mTvNickname.setText(userInfo.nickname);
        ImageLoader.display(mSdvAvatar, ImageLoader.toUri(userInfo.avatar));
        // The rating listener is attached only after the profile arrives, so rating changes made
        // before then are not logged.
        mRatingBar.setOnRatingBarChangeListener(VideoRatingChangeListener.create(this));
        // The level badge shows only for a positive role_id; role_id 0 hides it, but its text is
        // set to the level either way.
        mTvLevel.setVisibility(userInfo.role_id > 0 ? View.VISIBLE : View.GONE);
        mTvLevel.setText(String.valueOf(userInfo.level));
    }

    // Logs each change of the rating bar.
    static void onVideoRatingChanged(VideoRatingActivity activity, RatingBar bar, float rating, boolean fromUser) {
        // With a rating of 3.5 set by touch, the logged line reads 3.5 from user: true.
        LogUtil.log(activity.getClass(), String.valueOf(rating) + " from user: " + fromUser);
    }

    @OnClick({R.id.tv_submit, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                float rating = mRatingBar.getRating();
                // A RatingBar with no star chosen reports 0, so a zero rating stops the submit
                // with a toast and sends no request.
                if (rating == 0) {
                    showToast("必须评分");
                    return;
                }
                String content = mEditText.getText().toString().trim();
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                stringObjectHashMap.put("channel_name", channel);
                stringObjectHashMap.put("des_user_id",userId);
                stringObjectHashMap.put("content",content);
                // The float rating goes into the map boxed as it is, so 4.0 stays 4.0 and is not
                // turned into an int.
                stringObjectHashMap.put("star_level",rating);
                showProgress(true, "正在提交...");
                // The earlier submission subscription is released before the new one replaces it
                // in slot 1, so after a second tap only the latest request is tracked.
                RxUtils.unsubscribe(requests[1]);
                requests[1] =
                        ServiceLocator
                                .getOtherService()
                                .evaluateComment(stringObjectHashMap)
                                .compose(RxUtils.submitTransformer())
                                .subscribe(new HttpCallback<Messages.BOOL_OBJ>(){
                                    @Override
                                    public void onResult(Messages.BOOL_OBJ data, int code) {
                                        // The spinner is hidden first on every outcome, success or
                                        // failure.
                                        showProgress(false,"");
                                        if (data != null){
                                            // Only a Boolean result of true counts as success; a
                                            // false or missing result shows the server's message
                                            // and keeps the screen open for another try.
                                            if (data.data != null && data.data.result != null && data.data.result){
                                                showToast("评价成功");
                                                finish();
                                            } else {
                                                showToast(data.message);
                                            }
                                        } else {
                                            // A null body falls back to the generic
                                            // server_error_msg string.
                                            showToast(getString(R.string.server_error_msg));
                                        }
                                    }
                                });
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void showProgress(boolean show,String message){
        // Each show call builds a fresh spinner dialog owned by this activity.
        if (show){
            progressDialog4 = new ProgressDialog(this);
            progressDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog4.setMessage(message);
            progressDialog4.setOwnerActivity(this);
            progressDialog4.show();
        } else if (progressDialog4 != null){
            progressDialog4.dismiss();
            progressDialog4 = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the whole array to RxUtils.unsubscribe, which covers the profile query and any
        // submission still pending.
        RxUtils.unsubscribe(requests);
    }

    @Override
    public void showToast(String message){
        ToastUtil.show(this,message,Toast.LENGTH_SHORT);
    }
}
