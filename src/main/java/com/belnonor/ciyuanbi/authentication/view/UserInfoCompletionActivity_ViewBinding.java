/*
 * Binds UserInfoCompletionActivity's layout: the avatar, both gender views and the submit view are
 * each stored in a field and given a debounced listener, while the nickname field is only stored.
 * Both gender views route to onClickGender, which tells them apart by the view passed in.
 */
package com.belnonor.ciyuanbi.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class UserInfoCompletionActivity_ViewBinding extends BaseTitleActivity_ViewBinding
{
  private UserInfoCompletionActivity target;

  private View avatarView;

  private View maleView;

  private View femaleView;

  private View okView;

  @UiThread
  public UserInfoCompletionActivity_ViewBinding(UserInfoCompletionActivity target)
  {
    // Binding against the decor view searches the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoCompletionActivity_ViewBinding(final UserInfoCompletionActivity target, View source)
  {
    super(target, source);
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.complete_sdv_avatar, "field 'mAvatar' and method 'onClickAvatar'");
    // castView checks that the single required lookup is a SimpleDraweeView before storing it.
    target.mAvatar = Utils.castView(view, R.id.complete_sdv_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    this.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickAvatar();
      }
    });
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.complete_et_nickname, "field 'mEtNickname'", EditText.class);
    // The gender and submit fields are typed View, so they are stored without a cast.
    View maleButton = Utils.findRequiredView(source, R.id.complete_tv_male, "field 'mTvMale' and method 'onClickGender'");
    target.mTvMale = maleButton;
    this.maleView = maleButton;
    // These listeners must be in place before onCreate's callOnClick preselects a gender from the
    // intent.
    maleButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickGender(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_tv_female, "field 'mTvFemale' and method 'onClickGender'");
    target.mTvFemale = view;
    this.femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickGender(v);
      }
    });
    // Reusing source is harmless only because this is the last lookup; a later one would search
    // this view, not the root.
    source = Utils.findRequiredView(source, R.id.ok, "field 'mOk' and method 'onClickFinish'");
    target.mOk = source;
    this.okView = source;
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickFinish(v);
      }
    });
  }
}
