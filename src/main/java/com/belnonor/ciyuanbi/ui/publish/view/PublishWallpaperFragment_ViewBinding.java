/*
 * Connects PublishWallpaperFragment to its layout. The constructor finds the five views by id and
 * stores them in the fragment's fields, sends clicks on cg, pub and back to the fragment's
 * onClick, and reads the two grid spacings as pixel sizes. unbind undoes all of this once; a
 * second call throws.
 */
package com.belnonor.ciyuanbi.ui.publish.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belnonor.ciyuanbi.R;

public class PublishWallpaperFragment_ViewBinding implements Unbinder {
  private PublishWallpaperFragment target;

  private View cgView, pubView, backView;

  @UiThread
  public PublishWallpaperFragment_ViewBinding(PublishWallpaperFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the layout lacks the id, so a renamed id
    // fails as soon as the view is bound.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", EditText.class);
    target.mLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mLimit'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", ImageView.class);
    View view;
    // cg is both a field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.cg, "field 'mCg' and method 'onClick'");
    target.mCg = Utils.castView(view, R.id.cg, "field 'mCg'", TextView.class);
    cgView = view;
    // Debouncing listeners drop a repeat click that arrives before clicks are enabled again, which
    // limits double submits through pub.
    cgView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pub, "method 'onClick'");
    pubView = view;
    pubView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });

    // The dimensions are turned into whole pixels here, to match the int fields used for grid
    // spacing.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDialogRvHspace = res.getDimensionPixelSize(R.dimen.x14);
    target.mDialogRvVspace = res.getDimensionPixelSize(R.dimen.y44);
  }

  @Override
  public void unbind() {
    PublishWallpaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind hits the null check above.
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mLimit = null;
    target.mType = null;
    target.mCg = null;

    // Listeners are removed so the views stop calling the fragment after unbinding.
    cgView.setOnClickListener(null);
    cgView = null;
    pubView.setOnClickListener(null);
    pubView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
