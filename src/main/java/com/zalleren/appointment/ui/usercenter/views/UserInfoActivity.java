/*
 * Shows the signed-in user's profile, read from UserSession, and lets each field be edited.
 * Birthday is picked inline and saved right away through the presenter. Nickname, area, signature,
 * phone and the two label kinds are edited in other activities started for a result, and
 * onActivityResult refreshes the matching view; an area change is also saved through the
 * presenter. The presenter field is set only by the onResult callback, and saving, avatar picking,
 * upload cancelling, result handling and onDestroy all go through it. The avatar output path is
 * fetched from the presenter on the first pick and survives recreation under the "output" state
 * key.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.FormatUtils;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.contract.AvatarContract;
import com.zalleren.appointment.authentication.presenter.ProfileEditPresenter;
import com.zalleren.appointment.authentication.view.BindMobileActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.StoragePaths;
import com.zalleren.appointment.model.entity.Label;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.ImageSelectPopup;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人资料界面
 */
public class UserInfoActivity extends BaseTitleActivity implements AvatarContract.Presenter {

    @BindView(R.id.info_tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.info_frame_phone)
    FrameLayout mFramePhone;
    @BindView(R.id.tv_industry)
    TextView mTvIndustry;
    @BindView(R.id.tv_character)
    TextView mTvCharacter;
    @BindView(R.id.info_tv_gender)
    TextView mTvGender;
    @BindView(R.id.info_tv_area)
    TextView mTvArea;
    @BindView(R.id.info_tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.info_tv_sign)
    TextView mTvSign;
    @BindView(R.id.info_tv_phone_state)
    TextView mTvPhoneState;
    @BindView(R.id.info_tv_bound_phone)
    TextView mTvBoundPhone;
    @BindView(R.id.info_sdv_avatar)
    SimpleDraweeView mSdvAvatar;

    @BindColor(R.color.prompt_color)
    int mPromptColor;
    @BindColor(R.color.status_txt_color)
    int mNormalColor;

    /**
     * Built once in onCreate and preset to the stored birthday. When none is set, it is preset to
     * today's month and day, twenty years back.
     */
    private DatePickerDialog birthdayDialog;
    /**
     * Created lazily on the first avatar click and then reused, so its output Uri stays the path
     * read at that moment.
     */
    private ImageSelectPopup avatarDialog;
    private UserInfo userInfo;
    private LayoutInflater inflater;
    /**
     * File path the picked avatar image is written to. It is restored from saved state before the
     * presenter is built, so a recreated activity hands the same path back to it.
     */
    private String outputPath;

    AvatarContract.View2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setToolbarTitle("我的资料");
        setToolbarMoreVisible(false);

        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("output");
        }

        inflater = LayoutInflater.from(this);
        // The instance is not kept here. The presenter field is filled only through onResult.
        new ProfileEditPresenter(this, this, "修改个人信息", outputPath, "");

        // Later edits mostly read UserSession.getUser() again rather than this field; only the
        // phone result reloads it.
        userInfo = UserSession.getUser();

        Calendar calendar = Calendar.getInstance();
        // A birthday of 0 means unset; a positive value is taken as milliseconds for Date.
        if (userInfo.birthday > 0) {
            calendar.setTime(new Date(userInfo.birthday));
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (userInfo.birthday == 0) {
            calendar.set(Calendar.YEAR, year - 20);
            year -= 20;
        }
        // 选好生日后显示并提交
        birthdayDialog = new DatePickerDialog(this, (picker, pickedYear, pickedMonth, pickedDay) -> {
            // Only the date is set, so the stored time keeps the current time of day. The value
            // goes both to the label and, through the session user, to the presenter to be saved.
            Calendar picked = Calendar.getInstance();
            picked.set(pickedYear, pickedMonth, pickedDay);
            long timeInMillis = picked.getTimeInMillis();
            showBirthday(timeInMillis);
            UserInfo user = UserSession.getUser();
            user.birthday = timeInMillis;
            presenter.saveUser(user);
        }, year, month, dayOfMonth);
        // 开始显示用户信息
        mTvNickname.setText(userInfo.nickname);
        // Gender code 2 shows female; every other value, including 0, shows male.
        mTvGender.setText(getString(userInfo.gender == 2 ? R.string.female : R.string.male));
        ImageLoader.load(mSdvAvatar, userInfo.avatar);
        updatePhoneState();
        mTvSign.setText(userInfo.remark);
        mTvArea.setText(userInfo.area);
        showBirthday(userInfo.birthday);
        // With no labels object, both label rows keep their layout defaults.
        if (userInfo.labels != null) {
            showIndustry(userInfo.labels.industry);
            showCharacter(userInfo.labels.character);
        }
    }

    /**
     * Shows only the first entry, and an empty list hides the row. Expects a non-null list.
     */
    private void showIndustry(List<String> list) {
        if (list.size() > 0) {
            mTvIndustry.setVisibility(View.VISIBLE);
            mTvIndustry.setText(list.get(0));
        } else {
            mTvIndustry.setVisibility(View.GONE);
        }
    }

    /**
     * Joins all entries with "/", so ["calm","bold"] shows "calm/bold", and an empty list hides
     * the row. Expects a non-null list.
     */
    private void showCharacter(List<String> list) {
        if (list.size() > 0) {
            mTvCharacter.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append("/");
                }
            }
            mTvCharacter.setText(sb.toString());
        } else {
            mTvCharacter.setVisibility(View.GONE);
        }
    }

    /**
     * The label reads "age/formatted date", where age is the plain difference of calendar years. A
     * birth year two below the current year therefore shows 2 whatever the month. Zero or a
     * negative value hides the row.
     */
    void showBirthday(long timestamp) {
        if (timestamp > 0) {
            mTvBirthday.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(timestamp);
            int brithYear = calendar.get(Calendar.YEAR);
            mTvBirthday.setText((nowYear - brithYear) + "/" + FormatUtils.formatDate(timestamp));
        } else {
            mTvBirthday.setVisibility(View.GONE);
        }
    }

    /**
     * A mobile counts as bound only when it has exactly 11 characters. Otherwise the state text
     * shows, and tapping the row opens BindMobileActivity with request code 103. When bound, the
     * row stops being clickable and shows the number through FormatUtils.formatMobile.
     */
    private void updatePhoneState() {
        if (TextUtils.isEmpty(userInfo.mobile) || userInfo.mobile.length() != 11) {
            mTvPhoneState.setVisibility(View.VISIBLE);
            mTvPhoneState.setText("未绑定");
            mTvBoundPhone.setVisibility(View.GONE);
            mFramePhone.setOnClickListener(this::goBindPhone);
        } else {
            mTvPhoneState.setVisibility(View.GONE);
            mTvBoundPhone.setVisibility(View.VISIBLE);
            mFramePhone.setClickable(false);
            mTvBoundPhone.setText(FormatUtils.formatMobile(userInfo.mobile));
        }
    }

    /**
     * Until this runs, the presenter field is null.
     */
    @Override
    public void onResult(AvatarContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the presenter is refreshed whenever the screen goes away,
        // recreation included.
        presenter.refresh();
    }

    /**
     * The phone row is not in this list; its listener is set in updatePhoneState. The request
     * codes chosen here are matched in onActivityResult: 1001 nickname, 109 city, 1004 character
     * labels, 1002 signature, 1003 industry labels.
     */
    @OnClick({R.id.info_frame_avatar, R.id.info_frame_nickname, R.id.info_frame_area, R.id.info_frame_character,
            R.id.info_frame_birthday, R.id.info_frame_sign, R.id.info_frame_industry})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_frame_avatar:
                pickAvatar();
                break;
            case R.id.info_frame_nickname:
                startActivityForResult(new Intent(this, ChangeNicknameActivity.class), 1001);
                break;
            case R.id.info_frame_area:
                startActivityForResult(new Intent(this, SelectCityActivity.class), 109);
                break;
            // The "page_id" extra carries the enum name, which UserLabelActivity turns back into
            // the category with valueOf.
            case R.id.info_frame_character:
                startActivityForResult(new Intent(this, UserLabelActivity.class)
                        .putExtra("page_id", StoragePaths.CategoryType.CHARACTER.name()), 1004);
                break;
            case R.id.info_frame_birthday:
                birthdayDialog.show();
                break;
            case R.id.info_frame_sign:
                startActivityForResult(new Intent(this, SignatureActivity.class), 1002);
                break;
            case R.id.info_frame_industry:
                startActivityForResult(new Intent(this, UserLabelActivity.class)
                        .putExtra("page_id", StoragePaths.CategoryType.INDUSTRY.name()), 1003);
                break;
        }
    }

    public void goBindPhone(View view) {
        startActivityForResult(new Intent(this, BindMobileActivity.class), 103);
    }

    @Override
    public void showProgress(boolean showProgress, String msg) {
        if (showProgress) {
            // 加载进度
            progressDialog = DialogHelper.showLoadingDialog(this, msg);
            progressDialog.setOwnerActivity(this);
            // Cancelling the loading dialog asks the presenter to cancel the upload.
            progressDialog.setOnCancelListener(presenter::cancelUpload);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The output path is read from the presenter only when the popup is first built.
     */
    public void pickAvatar() {
        if (avatarDialog == null) {
            outputPath = presenter.getAvatarPath();
            avatarDialog = new ImageSelectPopup(this, Uri.fromFile(new File(outputPath)));
        }
        avatarDialog.showPopup();
    }

    /**
     * Crops to a square no larger than the screen width per side and writes a new timestamp-named
     * JPEG in the cache dir. It returns with request code 102, which no branch in onActivityResult
     * handles, so only presenter.onImagePicked sees it.
     */
    @Override
    public void cropAvatar(Uri inputUri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.parseColor("#303030"));
        int maxSize = ScreenUtils.getScreenWidth(this);
        UCrop.of(inputUri, Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(maxSize, maxSize)
                .start(this, 102);
    }

    @Override
    public void onProfileSaved() {
        // Marks the screen's result as OK so the activity that started it can tell the profile
        // changed.
        setResult(RESULT_OK);
    }

    @Override
    public void onAvatarPath(String path) {
        ImageLoader.load(mSdvAvatar, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter first, before the OK check, including cancelled
        // results and those for other requests.
        presenter.onImagePicked(requestCode, resultCode, data, getContentResolver());
        if (resultCode != RESULT_OK) {
            return;
        }
        // The nickname screen returns no data, so the new name is read from the session.
        if (requestCode == 1001) {
            mTvNickname.setText(UserSession.getUser().nickname);
        } else if (requestCode == 103) {
            userInfo = UserSession.getUser();
            updatePhoneState();
        } else if (requestCode == 1002) {
            // The signature comes back in the "signature" extra and is only displayed here, not
            // saved.
            mTvSign.setText(data.getStringExtra("signature"));
        } else if (requestCode == 109) {
            // An empty city is ignored; otherwise it is shown and saved through the presenter.
            String ct = data.getStringExtra("city");
            if (!TextUtils.isEmpty(ct)) {
                mTvArea.setVisibility(View.VISIBLE);
                mTvArea.setText(ct);
                UserInfo user = UserSession.getUser();
                user.area = ct;
                presenter.saveUser(user);
            }
        }else if (requestCode == 1004) {
            // UserLabelActivity has already saved these labels on the server, so only the view and
            // the session user are updated. The labels object is created when missing.
            ArrayList<String> selection = data.getStringArrayListExtra("selection");
            showCharacter(selection);
            if (UserSession.getUser().labels == null) {
                UserSession.getUser().labels = new Label();
            }
            UserSession.getUser().labels.character = selection;
        } else if (requestCode == 1003) {
            ArrayList<String> selection = data.getStringArrayListExtra("selection");
            showIndustry(selection);
            if (UserSession.getUser().labels == null) {
                UserSession.getUser().labels = new Label();
            }
            UserSession.getUser().labels.industry = selection;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the avatar output path across recreation; onCreate reads it back under the same
        // key.
        outState.putString("output", outputPath);
    }

}
