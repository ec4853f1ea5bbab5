/*
 * Fills BlacklistActivity's single RecyclerView field from its layout when ButterKnife.bind runs
 * in onCreate. With no root given, the field is searched for under the window's decor view.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class BlacklistActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private BlacklistActivity target;

    @UiThread
    public BlacklistActivity_ViewBinding(BlacklistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BlacklistActivity_ViewBinding(BlacklistActivity target, View source) {
        super(target, source);
        this.target = target;

        // Fails with an error naming mRv when the layout lacks this id.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }
}
