/*
 * Wires VideoGalleryActivity's views and resources on top of the base title bindings. It finds the
 * required RecyclerView into mRv and attaches a debounced click on the toolbar's more button that
 * calls onClickSend. It also reads the two dimension resources as pixel sizes into mItemSize and
 * mItemSpacing. The one-argument constructor binds against the activity window's decor view.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class VideoGalleryActivity_ViewBinding extends BaseTitleActivity_ViewBinding {

    private VideoGalleryActivity target;

    private View moreButton;

    @UiThread
    public VideoGalleryActivity_ViewBinding(VideoGalleryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoGalleryActivity_ViewBinding(VideoGalleryActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        moreButton = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickSend'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // single tap leads to a single onClickSend.
        moreButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSend();
            }
        });

        Resources res = source.getContext().getResources();
        target.mItemSize = res.getDimensionPixelSize(R.dimen.x262);
        target.mItemSpacing = res.getDimensionPixelSize(R.dimen.x8);
    }
}
