/*
 * Screen where the user fills in nickname, gender and avatar, prefilled from the launching intent
 * and submitted through a presenter. onCreate builds ProfileEditPresenter, which hands itself back
 * through setPresenter, so every later presenter call depends on that constructor running first.
 * Avatar picking runs as popup, then activity result, then presenter, then cropAvatar with UCrop,
 * then a second activity result back to the presenter, which reports the file through
 * onAvatarPath. The avatar file path survives recreation through the saved-state bundle, and
 * onProfileSaved ends the screen with RESULT_OK.
 */
package com.zalleren.appointment.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.util.ImageLoader;
import com.caishi.astraealib.util.ScreenUtils;
import com.caishi.astraealib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.authentication.contract.AvatarContract;
import com.zalleren.appointment.authentication.presenter.ProfileEditPresenter;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.ImageSelectPopup;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class UserInfoCompletionActivity extends BaseTitleActivity implements AvatarContract.Presenter {

    @BindView(R.id.complete_sdv_avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.complete_et_nickname)
    EditText mEtNickname;
    @BindView(R.id.complete_tv_male)
    View mTvMale;
    @BindView(R.id.complete_tv_female)
    View mTvFemale;
    /**
     * -1 until a gender view is picked, then 1 for the male view and 2 for the female view, and it
     * is sent to submitProfile as is.
     */
    private int gender = -1;
    /**
     * The view now disabled to mark the selection, compared by identity so a repeat tap on it is
     * ignored.
     */
    private View selectedGenderView;
    private AvatarContract.View2 presenter;
    private ImageSelectPopup avatarPicker;
    /**
     * Avatar file path from the presenter, stored under "output" in onSaveInstanceState so a
     * recreated activity reuses the same file.
     */
    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_completion);
        ButterKnife.bind(this);

        setToolbarMoreText("\u5b8c\u6210");
        applyToolbarBackground();

        // Restored before the presenter is built because imagePath is one of its constructor
        // arguments.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("output");
        }

        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");
        String avatar = intent.getStringExtra("avatar");
        // This local shadows the field, and the default 0 means no gender is preselected.
        int gender = intent.getIntExtra("gender", 0);

        if (!TextUtils.isEmpty(nickname)) {
            mEtNickname.setText(nickname);
        }
        if (gender > 0) {
            // callOnClick goes through the listener set by the view binding, so onClickGender
            // disables the view, sets the field and logs its event just as a user tap would.
            if (gender == 1)
                mTvMale.callOnClick();
            else
                mTvFemale.callOnClick();
        }

        ImageLoader.loadImage(mAvatar, avatar);

        // The presenter registers itself through setPresenter.
        new ProfileEditPresenter(
                this,
                this,
                intent.getStringExtra("page_id"),
                imagePath,
                avatar,
                intent.getIntExtra("login_type", 0),
                intent.getStringExtra("account"),
                intent.getStringExtra("pwd")
        );

        // presenter is non-null here only because the constructor above called setPresenter.
        presenter.setUserType(intent.getIntExtra("user_type", 0));
    }


    @OnClick(R.id.complete_sdv_avatar)
    public void onClickAvatar() {
        showAvatarPicker();
    }


    @OnClick({R.id.complete_tv_male, R.id.complete_tv_female})
    public void onClickGender(View view) {
        // Returning early keeps a second tap on the selected view from logging its event again.
        if (selectedGenderView == view) {
            return;
        }
        if (selectedGenderView != null)
            selectedGenderView.setEnabled(true);
        view.setEnabled(false);

        // For example, tapping female after male re-enables the male view, disables the female
        // view and sets gender to 2.
        gender = mTvMale == view ? 1 : 2;
        selectedGenderView = view;
        EventLogger.logNumericEvent(mTvMale == view ? 3006 : 3007, new Object[0]);
    }


    @OnClick(R.id.toolbar_tv_more)
    public void onClickFinish(View view) {
        EventLogger.logNumericEvent(3008, new Object[0]);
        // The nickname is trimmed and then passed through StringUtils.filter, and gender is still
        // -1 if neither view was tapped.
        presenter.submitProfile(
                (StringUtils.filter(mEtNickname.getText().toString().trim())),
                gender
        );
    }

    @Override
    public void setPresenter(AvatarContract.View2 presenter) {
        this.presenter = presenter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // showProgress(false) dismisses any open loading dialog and drops the reference so it does
        // not outlive the activity.
        presenter.refresh();
        showProgress(false, "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, including the crop started with request code 102 in
        // cropAvatar, and the content resolver lets it read the returned image.
        presenter.onImagePicked(requestCode, resultCode, data, getContentResolver());
    }


    @Override
    public void showProgress(boolean isShow, String text) {
        if (isShow) {
            progressDialog = DialogHelper.showLoadingDialog(this, text);
            progressDialog.setOwnerActivity(this);
            // A new listener is made per dialog, so cancelling it calls cancelUpload on the
            // current presenter.
            progressDialog.setOnCancelListener(PresenterCancelListener.create(presenter));
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }


    public void showAvatarPicker() {
        // The popup is built once, so the file URI from the first getAvatarPath call stays its
        // output target for the activity's lifetime.
        if (avatarPicker == null) {
            imagePath = presenter.getAvatarPath();
            // Popup for picking the avatar image.
            avatarPicker = new ImageSelectPopup(
                    this,
                    Uri.fromFile(new File(imagePath))
            );
        }
        avatarPicker.showPopup();
    }


    @Override
    public void cropAvatar(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.parseColor("#303030"));

        // The crop is square and capped at the screen width, so a 1080-pixel-wide screen yields at
        // most 1080x1080, and the millisecond timestamp gives each crop its own cache file.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        UCrop.of(
                uri,
                Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"))
        )
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(screenWidth, screenWidth)
                .start(this, 102);
    }


    @Override
    public void onProfileSaved() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public void onAvatarPath(String path) {
        ImageLoader.loadImage(mAvatar, path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("output", imagePath);
    }
}
