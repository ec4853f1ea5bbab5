/*
 * Connects UserProfileFragment to its inflated layout. The constructor looks up the two text views
 * the fragment paints and the six menu views. It gives each menu view a debouncing listener that
 * passes the tapped view to the fragment's onClick, where the view's id picks the branch. unbind
 * reverses this by clearing the fragment's view fields and detaching every listener, and it may
 * run only once per binding.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the binding as cleared.
     */
    private UserProfileFragment target;

    /**
     * These menu views are kept only so unbind can detach their listeners.
     */
    private View verifyButton;
    private View accountButton;
    private View ordersButton;
    private View inviteButton;
    private View recommendButton;
    private View settingsButton;

    @UiThread
    public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing or the
        // view is of another type.
        target.mTvVerifyState = Utils.findRequiredViewAsType(source, R.id.verify_state, "field 'mTvVerifyState'", TextView.class);
        target.mOrderRedPoint = Utils.findRequiredViewAsType(source, R.id.order_red_point, "field 'mOrderRedPoint'", TextView.class);

        verifyButton = Utils.findRequiredView(source, R.id.verify, "method 'onClick'");
        // Each tap reaches onClick with the view itself, so view.getId() there is one of these six
        // ids.
        verifyButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        accountButton = Utils.findRequiredView(source, R.id.account, "method 'onClick'");
        accountButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        ordersButton = Utils.findRequiredView(source, R.id.orders, "method 'onClick'");
        ordersButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        inviteButton = Utils.findRequiredView(source, R.id.invite, "method 'onClick'");
        inviteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        recommendButton = Utils.findRequiredView(source, R.id.recommend, "method 'onClick'");
        recommendButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        settingsButton = Utils.findRequiredView(source, R.id.settings, "method 'onClick'");
        settingsButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserProfileFragment target = this.target;
        // A second unbind throws here instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any repeated call is caught by the check above.
        this.target = null;

        target.mTvVerifyState = null;
        target.mOrderRedPoint = null;

        // Detaching the listeners stops a late click from reaching a fragment whose views are
        // gone.
        verifyButton.setOnClickListener(null);
        verifyButton = null;
        accountButton.setOnClickListener(null);
        accountButton = null;
        ordersButton.setOnClickListener(null);
        ordersButton = null;
        inviteButton.setOnClickListener(null);
        inviteButton = null;
        recommendButton.setOnClickListener(null);
        recommendButton = null;
        settingsButton.setOnClickListener(null);
        settingsButton = null;
    }
}
