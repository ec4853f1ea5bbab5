/*
 * Connects VerifyStepOneFragment to its layout. The constructor fills the eight display fields the
 * fragment paints, sends the six group views to the fragment's onClick and sends the submit view
 * to onClickSubmit, each through a debouncing listener. unbind nulls those fields, detaches all
 * seven listeners and clears its own references. It throws if called a second time.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;

public class VerifyStepOneFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the binding is cleared.
     */
    private VerifyStepOneFragment target;

    /**
     * Each clickable view is kept only so unbind can remove its listener.
     */
    private View groupAvatar;
    private View nicknameGroup;
    private View birthGroup;
    private View industryGroup;
    private View characterGroup;
    private View cityGroup;
    private View submitButton;

    @UiThread
    public VerifyStepOneFragment_ViewBinding(final VerifyStepOneFragment target, View source) {
        this.target = target;

        target.mSdvAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mTvNickname'", TextView.class);
        target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'mTvBirth'", TextView.class);
        // The city id fills mTvArea, which updateProfileViews sets from user.area.
        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.city, "field 'mTvArea'", TextView.class);
        target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mTvMobile'", TextView.class);
        target.mTvGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mTvGender'", TextView.class);
        target.mTvIndustry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'mTvIndustry'", TextView.class);
        target.mTvCharacter = Utils.findRequiredViewAsType(source, R.id.character, "field 'mTvCharacter'", TextView.class);

        // Each group view passes itself to onClick, whose switch branches on these ids.
        groupAvatar = Utils.findRequiredView(source, R.id.group_avatar, "method 'onClick'");
        groupAvatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        nicknameGroup = Utils.findRequiredView(source, R.id.group_nickname, "method 'onClick'");
        nicknameGroup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        birthGroup = Utils.findRequiredView(source, R.id.group_birth, "method 'onClick'");
        birthGroup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        industryGroup = Utils.findRequiredView(source, R.id.group_industry, "method 'onClick'");
        industryGroup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        characterGroup = Utils.findRequiredView(source, R.id.group_character, "method 'onClick'");
        characterGroup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        cityGroup = Utils.findRequiredView(source, R.id.group_city, "method 'onClick'");
        cityGroup.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Submit calls onClickSubmit with no view argument, so it stays outside the onClick
        // switch.
        submitButton = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClickSubmit'");
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSubmit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyStepOneFragment target = this.target;
        // A second call fails here instead of touching fields already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields drops its references to the views of a layout being torn
        // down.
        target.mSdvAvatar = null;
        target.mTvNickname = null;
        target.mTvBirth = null;
        target.mTvArea = null;
        target.mTvMobile = null;
        target.mTvGender = null;
        target.mTvIndustry = null;
        target.mTvCharacter = null;

        // With the listeners removed, a click after unbind cannot call into the fragment.
        groupAvatar.setOnClickListener(null);
        groupAvatar = null;
        nicknameGroup.setOnClickListener(null);
        nicknameGroup = null;
        birthGroup.setOnClickListener(null);
        birthGroup = null;
        industryGroup.setOnClickListener(null);
        industryGroup = null;
        characterGroup.setOnClickListener(null);
        characterGroup = null;
        cityGroup.setOnClickListener(null);
        cityGroup = null;
        submitButton.setOnClickListener(null);
        submitButton = null;
    }

}
