/*
 * Completes a profile with nickname, gender and avatar, leaving image handling and submission to a
 * presenter built from the intent's account extras. Submit stays disabled until the trimmed
 * nickname is non-empty and onAvatarPath has supplied a URL; nickname edits, gender taps and that
 * callback each re-check this. The avatar popup writes to a presenter-supplied path, cropping uses
 * UCrop at a square ratio, and every activity result goes to the presenter. The output path is
 * kept in saved state across recreation.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.ScreenUtils;
import com.caishi.astraealib.common.TextFilter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.authentication.contract.AvatarContract;
import com.zalleren.appointment.authentication.presenter.ProfileEditPresenter;
import com.zalleren.appointment.authentication.view.PresenterCancelListener;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.widgets.ImageSelectPopup;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class UserInfoCompletionActivity extends BaseTitleActivity
  implements AvatarContract.Presenter
{

  private ImageSelectPopup avatarPicker;
  /**
   * -1 until a gender is chosen, then 1 for male or 2 for female.
   */
  private int gender = -1;

  @BindView(R.id.complete_sdv_avatar)
  SimpleDraweeView mAvatar;

  @BindView(R.id.complete_et_nickname)
  EditText mEtNickname;

  @BindView(R.id.ok)
  View mOk;
  private AvatarContract.View2 presenter;
  /**
   * Restored from saved state before the presenter is built, so the presenter receives it.
   */
  private String outputPath;
  private View selectedGenderView;
  /**
   * Set only by onAvatarPath, so choosing an image alone does not enable submit.
   */
  String avatarUrl;

  @BindView(R.id.complete_tv_female)
  View mTvFemale;

  @BindView(R.id.complete_tv_male)
  View mTvMale;

  @OnClick(R.id.complete_sdv_avatar)
  public void onClickAvatar()
  {
    showAvatarPicker();
  }

  @OnClick({R.id.complete_tv_male, R.id.complete_tv_female})
  public void onClickGender(View view)
  {
    // A repeat tap on the chosen view does nothing; otherwise the old choice is re-enabled and the
    // new one disabled to mark it.
    if (this.selectedGenderView != view)
    {
      if (this.selectedGenderView != null)
        this.selectedGenderView.setEnabled(true);
      view.setEnabled(false);
      int selectedGender = 2;
      if (this.mTvMale == view)
        selectedGender = 1;
      this.gender = selectedGender;
      this.selectedGenderView = view;
      updateSubmitState();
      EventLogger.logNumericEvent(this.mTvMale == view ? 3006 : 3007, new Object[0]);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info_completion);
    ButterKnife.bind(this);
    setToolbarMoreVisible(false);
    applyToolbarBackground();
    setToolbarTitle("完善资料");
    // Disabled up front; only updateSubmitState enables it.
    this.mOk.setEnabled(false);
    if (savedInstanceState != null)
      this.outputPath = savedInstanceState.getString("output");
    Intent intent = getIntent();
    String nickname = intent.getStringExtra("nickname");
    String avatar = intent.getStringExtra("avatar");
    int genderExtra = intent.getIntExtra("gender", 0);
    if (!TextUtils.isEmpty(nickname))
      this.mEtNickname.setText(nickname);
    // callOnClick runs onClickGender through the listeners that ButterKnife.bind attached above; 0
    // or a negative value leaves gender unset.
    if (genderExtra > 0)
    {
      if (genderExtra == 1)
        this.mTvMale.callOnClick();
      else
        this.mTvFemale.callOnClick();
    }
    // The intent's avatar is displayed but not stored in avatarUrl.
    ImageLoader.load(this.mAvatar, avatar);
    new ProfileEditPresenter(this, this, intent.getStringExtra("page_id"), this.outputPath, avatar, intent.getIntExtra("login_type", 0), intent.getStringExtra("account"), intent.getStringExtra("pwd"));
    // this.presenter is assigned only in onResult, which must have run before this line.
    this.presenter.setUserType(intent.getIntExtra("user_type", 0));
    this.mEtNickname.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        updateSubmitState();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
      }
    });
  }

  protected void updateSubmitState()
  {
    // A whitespace-only nickname trims to empty, so "  " keeps submit disabled.
    String nicknameSpace = this.mEtNickname.getText().toString().trim();
    this.mOk.setEnabled((!TextUtils.isEmpty(nicknameSpace)) && (!TextUtils.isEmpty(this.avatarUrl)));
  }

  @Override
  public void onResult(AvatarContract.View2 presenter)
  {
    this.presenter = presenter;
  }

  @OnClick(R.id.ok)
  public void onClickFinish(View view)
  {
    EventLogger.logNumericEvent(3008, new Object[0]);
    // gender may still be -1 if neither view was tapped.
    this.presenter.submitProfile(TextFilter.filter(this.mEtNickname.getText().toString().trim()), this.gender);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Like every presenter call here, this needs onResult to have set presenter first.
    this.presenter.refresh();
    showProgress(false, "");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result, including crop request 102 from cropAvatar, goes to the presenter unfiltered.
    this.presenter.onImagePicked(requestCode, resultCode, data, getContentResolver());
  }

  @Override
  public void showProgress(boolean show, String message)
  {
    if (show)
    {
      this.progressDialog = DialogHelper.showLoadingDialog(this, message);
      this.progressDialog.setOwnerActivity(this);
      Dialog dialog = this.progressDialog;
      AvatarContract.View2 cancelHandler = this.presenter;
      // Cancelling the dialog is forwarded to the presenter via PresenterCancelListener.
      dialog.setOnCancelListener(PresenterCancelListener.create(cancelHandler));
      this.progressDialog.show();
      return;
    }
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  public void showAvatarPicker()
  {
    if (this.avatarPicker == null)
    {
      // Fetched only when the popup is first built, replacing any outputPath restored from saved
      // state.
      this.outputPath = this.presenter.getAvatarPath();
      this.avatarPicker = new ImageSelectPopup(this, Uri.fromFile(new File(this.outputPath)));
    }
    this.avatarPicker.showPopup();
  }

  @Override
  public void cropAvatar(Uri uri)
  {
    UCrop.Options options = new UCrop.Options();
    // As ARGB ints, -1 is opaque white and -16777216 is opaque black.
    options.setToolbarColor(-1);
    options.setStatusBarColor(-16777216);
    options.setToolbarWidgetColor(Color.parseColor("#303030"));
    // Screen width caps both sides of the 1:1 crop; for example, a 1080-pixel-wide screen allows
    // at most 1080x1080.
    int size = ScreenUtils.getScreenWidth(this);
    // Output goes to a timestamped file in the cache directory; request code 102 returns through
    // onActivityResult.
    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"))).withOptions(options).withAspectRatio(1.0F, 1.0F).withMaxResultSize(size, size).start(this, 102);
  }

  @Override
  public void onProfileSaved()
  {
    // -1 is RESULT_OK, which RegisterActivity checks for its request 118.
    setResult(-1);
    finish();
  }

  @Override
  public void onAvatarPath(String url)
  {
    this.avatarUrl = url;
    ImageLoader.load(this.mAvatar, url);
    updateSubmitState();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Saves outputPath under the key that onCreate reads back.
    outState.putString("output", this.outputPath);
  }
}
