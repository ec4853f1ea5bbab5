/*
 * Lets the user edit their nickname and save it through a presenter. onCreate creates a
 * ProfileEditPresenter with this activity, and the object used for submitting comes back through
 * onResult. onClickFinish submits the nickname only when it has changed, and onProfileSaved closes
 * the screen with RESULT_OK. The avatar callbacks of the contract do nothing here.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.StringUtils;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.contract.AvatarContract;
import com.zalleren.appointment.authentication.presenter.ProfileEditPresenter;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

public class ChangeNicknameActivity extends BaseTitleActivity implements AvatarContract.Presenter {

    @BindView(R.id.profile_et_nickname)
    EditText mEtNickname;

    @BindString(R.string.change_nickname)
    String mTitle;

    /**
     * The nickname at open time, used to skip the request when nothing changed. onCreate needs it
     * to be non-null to place the cursor.
     */
    private String originalNickname;

    private AvatarContract.View2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        ButterKnife.bind(this);
        applyToolbarBackground();
        // The presenter field is set only through onResult. onClickFinish and onDestroy both call
        // it, so it must be set by then.
        new ProfileEditPresenter(this, this, mTitle);
        setToolbarTitle(mTitle);
        setToolbarMoreVisible(true);
        setToolbarMoreText("保存");
        originalNickname = UserSession.getUser().nickname;
        mEtNickname.setText(originalNickname);
        // Places the cursor after the last character.
        mEtNickname.setSelection(originalNickname.length());
    }

    @OnClick(R.id.toolbar_tv_more)
    public void onClickFinish() {
        // The text is trimmed and then emoji are filtered out, so input that differs only by
        // surrounding spaces counts as unchanged.
        String nickname = StringUtils.filterEmoji(mEtNickname.getText().toString().trim());
        // Unchanged text shows a success toast and closes without a request and without setting a
        // result, so the caller receives RESULT_CANCELED.
        if (!TextUtils.equals(nickname, originalNickname)) {
            presenter.submitProfile(nickname, -2);
        } else {
            showToastWithDuration("保存成功", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void cropAvatar(Uri uri) {

    }

    @Override
    public void onProfileSaved() {
        // RESULT_OK is set only after the presenter reports that the save succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAvatarPath(String imagePath) {

    }

    @Override
    public void onResult(AvatarContract.View2 view2) {
        presenter = view2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.refresh();
    }
}
