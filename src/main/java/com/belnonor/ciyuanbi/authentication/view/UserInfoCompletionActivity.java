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
import com.belnonor.ciyuanbi.authentication.contract.UserInfoContract;
import com.belnonor.ciyuanbi.authentication.presenter.UserInfoPresenterImpl;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.belnonor.ciyuanbi.ui.base.BaseTitleActivity;
import com.belnonor.ciyuanbi.ui.widgets.AvatarPickerDialog;
import com.belnonor.ciyuanbi.ui.widgets.LoadingDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Profile completion step after sign-up or login. Submit stays disabled until a nickname is
 * entered and an avatar upload has succeeded.
 */
public class UserInfoCompletionActivity extends BaseTitleActivity
  implements UserInfoContract.UserInfoView
{

  private AvatarPickerDialog avatarPicker;
  /**
   * Stays -1 until a gender is picked, then becomes 1 for male or 2 for female. Submit may still
   * send -1.
   */
  private int gender = -1;

  @BindView(R.id.complete_sdv_avatar)
  SimpleDraweeView mAvatar;

  @BindView(R.id.complete_et_nickname)
  EditText mEtNickname;

  @BindView(R.id.ok)
  View mOk;
  private UserInfoContract.DialogCancelHandler presenter;
  private String outputPath;
  private View selectedGenderView;
  /**
   * Set only by onAvatarUploaded, so choosing an image alone does not enable submit.
   */
  String avatarUrl;

  @BindView(R.id.complete_tv_female)
  View mTvFemale;

  @BindView(R.id.complete_tv_male)
  View mTvMale;

  @OnClick(R.id.complete_sdv_avatar)
  public void onClickAvatar()
  {
    pickAvatar();
  }

  @OnClick({R.id.complete_tv_male, R.id.complete_tv_female})
  public void onClickGender(View view)
  {
    // Tapping the already selected gender does nothing. The chosen view is disabled and the
    // previous one re-enabled.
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
      // Logs a different event id for male and for female.
      EventLogger.logNumericEvent(this.mTvMale == view ? 3006 : 3007, new Object[0]);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.applyDefaultStyle = false;
    setContentView(R.layout.activity_user_info_completion);
    ButterKnife.bind(this);
    setRightButtonVisible(false);
    initTitleBar();
    setTitleText("完善资料");
    this.mOk.setEnabled(false);
    // outputPath is restored before the presenter is built, because its constructor receives it.
    if (savedInstanceState != null)
      this.outputPath = savedInstanceState.getString("output");
    Intent intent = getIntent();
    String nickname = intent.getStringExtra("nickname");
    String avatar = intent.getStringExtra("avatar");
    int genderExtra = intent.getIntExtra("gender", 0);
    if (!TextUtils.isEmpty(nickname))
      this.mEtNickname.setText(nickname);
    // A gender extra of 1 selects male, any other positive value female, and 0 or less leaves it
    // unset. callOnClick goes through onClickGender, so the event is logged too.
    if (genderExtra > 0)
    {
      if (genderExtra == 1)
        this.mTvMale.callOnClick();
      else
        this.mTvFemale.callOnClick();
    }
    ImageLoader.load(this.mAvatar, avatar);
    new UserInfoPresenterImpl(this, this, intent.getStringExtra("page_id"), this.outputPath, avatar, intent.getIntExtra("login_type", 0), intent.getStringExtra("account"), intent.getStringExtra("pwd"));
    // this.presenter is assigned only in setPresenter, which must have run before this line.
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
    String nicknameSpace = this.mEtNickname.getText().toString().trim();
    // Both a non-blank nickname and an uploaded avatar URL are required before submit is enabled.
    if ((!TextUtils.isEmpty(nicknameSpace)) && (!TextUtils.isEmpty(this.avatarUrl)))
      this.mOk.setEnabled(true);
  }

  @Override
  public void setPresenter(UserInfoContract.DialogCancelHandler presenter)
  {
    this.presenter = presenter;
  }

  @OnClick(R.id.ok)
  public void onClickFinish(View view)
  {
    EventLogger.logNumericEvent(3008, new Object[0]);
    // The nickname is trimmed before filtering, and gender may still be -1.
    this.presenter.submit(TextFilter.filter(this.mEtNickname.getText().toString().trim()), this.gender);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.presenter.detach();
    showLoading(false, "");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result, including the crop started with request 102, is handed to the presenter.
    this.presenter.onActivityResult(requestCode, resultCode, data, getContentResolver());
  }

  @Override
  public void showLoading(boolean show, String message)
  {
    if (show)
    {
      this.loadingDialog = LoadingDialog.create(this, message);
      this.loadingDialog.setOwnerActivity(this);
      Dialog dialog = this.loadingDialog;
      UserInfoContract.DialogCancelHandler cancelHandler = this.presenter;
      // Cancelling the loading dialog is reported to the presenter.
      dialog.setOnCancelListener(CancelListener.create(cancelHandler));
      this.loadingDialog.show();
      return;
    }
    if (this.loadingDialog != null)
    {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  public void pickAvatar()
  {
    // The output path is created once per picker, and onSaveInstanceState keeps it across
    // recreation.
    if (this.avatarPicker == null)
    {
      this.outputPath = this.presenter.createOutputPath();
      this.avatarPicker = new AvatarPickerDialog(this, Uri.fromFile(new File(this.outputPath)));
    }
    this.avatarPicker.show();
  }

  @Override
  public void startCrop(Uri uri)
  {
    UCrop.Options options = new UCrop.Options();
    options.setToolbarColor(-1);
    options.setStatusBarColor(-16777216);
    options.setToolbarWidgetColor(Color.parseColor("#303030"));
    // Square crop capped at the screen width, e.g. 1080 x 1080 on a 1080-pixel-wide screen. The
    // timestamp keeps each output file name distinct.
    int size = ScreenUtils.getScreenWidth(this);
    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"))).withOptions(options).withAspectRatio(1.0F, 1.0F).withMaxResultSize(size, size).start(this, 102);
  }

  @Override
  public void finishWithResult()
  {
    setResult(-1);
    finish();
  }

  @Override
  public void onAvatarUploaded(String url)
  {
    this.avatarUrl = url;
    ImageLoader.load(this.mAvatar, url);
    updateSubmitState();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The "output" key must match the one read back in onCreate.
    outState.putString("output", this.outputPath);
  }
}
