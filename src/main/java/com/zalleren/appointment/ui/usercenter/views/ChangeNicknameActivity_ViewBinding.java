/*
 * Binds ChangeNicknameActivity's nickname field, its save click and its title string when
 * ButterKnife.bind runs in onCreate. This way mEtNickname and mTitle are ready before the rest of
 * onCreate uses them.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class ChangeNicknameActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private ChangeNicknameActivity target;
    private View viewToolbarMore;

    @UiThread
    public ChangeNicknameActivity_ViewBinding(ChangeNicknameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeNicknameActivity_ViewBinding(final ChangeNicknameActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.profile_et_nickname, "field 'mEtNickname'", EditText.class);
        // The toolbar view has no field here; it only forwards clicks to onClickFinish, and the
        // debouncing listener drops quick repeat taps.
        View view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickFinish'");
        viewToolbarMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFinish();
            }
        });
        // The title is read from resources through the source view's context, so it follows that
        // context's current configuration.
        target.mTitle = source.getContext().getResources().getString(R.string.change_nickname);
    }
}
