/*
 * Binds GalleryActivity's views and resources. It looks up the recycler view, the album label and
 * the selected-count text in the source view, wires the album label and the toolbar "more" text to
 * onClickAlbum and onClickFinish through debouncing listeners, and reads two pixel dimensions into
 * mItemSize and mItemSpacing. The one-argument constructor uses the window's decor view as the
 * source, and the two clickable views are kept in fields.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class GalleryActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private GalleryActivity target;

  private View albumView;

  private View finishView;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with the quoted description when the id is not in the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.gallery_tv_album, "field 'mTvAlbum' and method 'onClickAlbum'");
    target.mTvAlbum = Utils.castView(view, R.id.gallery_tv_album, "field 'mTvAlbum'", TextView.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlbum();
      }
    });
    target.mTvSelectedCount = Utils.findRequiredViewAsType(source, R.id.selected_count, "field 'mTvSelectedCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickFinish'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish();
      }
    });

    // Dimensions are converted to whole pixels here, before onCreate uses them to size grid cells
    // and spacing.
    Resources res = source.getContext().getResources();
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x262);
    target.mItemSpacing = res.getDimensionPixelSize(R.dimen.x8);
  }
}
