/*
 * Wires the pic, video and close views to PublishPrepareFragment.onClick through debouncing
 * listeners and binds no fields. Each listener passes the clicked view on, so the fragment's
 * switch on its id decides the action. The three views are kept so unbind can remove their
 * listeners, and unbind throws if called a second time.
 */
package com.zalleren.appointment.ui.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class PublishPrepareFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the binding as cleared.
     */
    private PublishPrepareFragment target;

    @UiThread
    public PublishPrepareFragment_ViewBinding(PublishPrepareFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.pic, "method 'onClick'");
        picView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view; onClick switches on its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video, "method 'onClick'");
        videoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishPrepareFragment target = this.target;
        // A second unbind throws rather than detaching listeners that are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Detaching the listeners stops clicks from reaching the fragment after unbinding.
        picView.setOnClickListener(null);
        picView = null;
        videoView.setOnClickListener(null);
        videoView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }

    /**
     * Kept only so unbind can detach their listeners.
     */
    private View picView;
    private View videoView;
    private View closeView;
}
