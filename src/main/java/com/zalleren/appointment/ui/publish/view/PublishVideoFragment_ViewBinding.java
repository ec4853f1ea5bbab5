/*
 * Binds PublishVideoFragment's views and cover size into its fields and routes clicks on cover,
 * add_video and del to onClick through debouncing listeners. Those three views are kept so unbind
 * can detach their listeners; unbind also nulls the bound fields and throws if called again.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;

public class PublishVideoFragment_ViewBinding implements Unbinder {
    private PublishVideoFragment target;

    @UiThread
    public PublishVideoFragment_ViewBinding(PublishVideoFragment target, View source) {
        this.target = target;

        target.mPublishEtContent = Utils.findRequiredViewAsType(source, R.id.publish_et_content, "field 'mPublishEtContent'", EditText.class);

        View view;
        // cover, add_video and del are each both a field and a click target, and all three call
        // the same onClick with the clicked view.
        view = Utils.findRequiredView(source, R.id.cover, "field 'mCover' and method 'onClick'");
        target.mCover = Utils.castView(view, R.id.cover, "field 'mCover'", SimpleDraweeView.class);
        coverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_video, "field 'mAddVideo' and method 'onClick'");
        target.mAddVideo = view;
        addVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.del, "field 'mDelVideo' and method 'onClick'");
        target.mDelVideo = view;
        delVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // play is bound only as a field and gets no listener.
        target.mPlay = Utils.findRequiredView(source, R.id.play, "field 'mPlay'");

        Context context = source.getContext();
        Resources res = context.getResources();

        // The pixel size from source's resources becomes mCoverSize, the square size of the cover
        // image.
        target.mCoverSize = res.getDimensionPixelSize(R.dimen.x350);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishVideoFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPublishEtContent = null;
        target.mCover = null;
        target.mAddVideo = null;
        target.mDelVideo = null;
        target.mPlay = null;

        // Removing the listeners stops clicks from reaching the fragment after unbinding.
        coverView.setOnClickListener(null);
        coverView = null;
        addVideoView.setOnClickListener(null);
        addVideoView = null;
        delVideoView.setOnClickListener(null);
        delVideoView = null;
    }

    private View coverView;
    private View addVideoView;
    private View delVideoView;
}
