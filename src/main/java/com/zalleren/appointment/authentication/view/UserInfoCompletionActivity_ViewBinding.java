/*
 * View binder for UserInfoCompletionActivity that looks up its required views in the source view,
 * fills its fields and sets debouncing click listeners that call its handlers. The single-argument
 * constructor uses the window's decor view as the source, and each lookup is done before its
 * listener is set.
 */
package com.zalleren.appointment.authentication.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class UserInfoCompletionActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private UserInfoCompletionActivity target;

    private View viewAvatar;

    private View viewFemale;

    private View viewMale;

    private View viewFinish;

    @UiThread
    public UserInfoCompletionActivity_ViewBinding(UserInfoCompletionActivity target) {
        // The decor view is the root, so lookups cover the content set in onCreate and the
        // toolbar.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoCompletionActivity_ViewBinding(final UserInfoCompletionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.complete_sdv_avatar, "field 'mAvatar' and method 'onClickAvatar'");
        target.mAvatar = Utils.castView(view, R.id.complete_sdv_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAvatar();
            }
        });
        target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.complete_et_nickname, "field 'mEtNickname'", EditText.class);
        view = Utils.findRequiredView(source, R.id.complete_tv_male, "field 'mTvMale' and method 'onClickGender'");
        target.mTvMale = view;
        viewMale = view;
        // Both gender views call onClickGender with the clicked view, which the activity compares
        // with mTvMale to pick the value.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGender(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.complete_tv_female, "field 'mTvFemale' and method 'onClickGender'");
        target.mTvFemale = view;
        viewFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGender(v);
            }
        });
        // The toolbar action view gets only a listener and no field, and it triggers profile
        // submission.
        view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickFinish'");
        viewFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFinish(v);
            }
        });
    }
}
