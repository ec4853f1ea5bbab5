/*
 * Binds VerifyPrepareFragment's verify button and skill list to their layout views, and fails if
 * either id is missing or of the wrong type. unbind nulls both fields and may be called only once.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class VerifyPrepareFragment_ViewBinding implements Unbinder {
    private VerifyPrepareFragment target;

    @UiThread
    public VerifyPrepareFragment_ViewBinding(VerifyPrepareFragment target, View source) {
        this.target = target;

        target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.skill_rv, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyPrepareFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.mBtnVerify = null;
        target.mRecyclerView = null;
    }
}
