package com.zalleren.appointment.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewStub;

import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.m.b_2;
import com.zalleren.appointment.R;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.activity.AuthActivity;
import com.zalleren.appointment.social.auth.WeiboShareHandler;

/**
 * Share screen that fills ViewStub previews and shows a progress dialog.
 */
public class ImageStubLoader extends AuthActivity implements WeiboShareHandler.ShareHost {

  @Override
  public void loadImagePreview(ViewStub viewStub, String url, ShareInfo info) {
    viewStub.setLayoutResource(R.layout.simple_drawee_image);
    final SimpleDraweeView view = (SimpleDraweeView) viewStub.inflate();
    // Any url containing "http" anywhere is used as given. Otherwise it is joined to BASE_URL, so
    // "a/b.jpg" becomes BASE_URL + "a/b.jpg".
    b_2 request = com.facebook.imagepipeline.m.c_2.a(Uri.parse(
        !url.contains("http") ? ImageLoader.BASE_URL + url : url)).a(true).o();
    final com.facebook.c.c_2 dataSource = com.facebook.drawee.backends.pipeline.b_2
        .c().a(request, this);
    dataSource.a(new com.facebook.imagepipeline.e.b_2() {
      @Override
      public void a(Bitmap bitmap) {
        // The bitmap is kept in info.imageBitmap so the share can use it after loading.
        if (dataSource.b() && bitmap != null) {
          info.imageBitmap = Bitmap.createBitmap(bitmap);
          dataSource.h();
          ((com.facebook.drawee.e.a_2) view.getHierarchy()).a(
              new BitmapDrawable(getResources(),
                  info.imageBitmap), 100.0F, true);
        }
      }

      @Override
      public void f(com.facebook.c.c_2 dataSource) {
        if (dataSource != null) {
          dataSource.h();
        }
      }
    }, com.facebook.common.b.a_2.a());
  }

  @Override
  public void showBitmapPreview(ViewStub viewStub, Bitmap bitmap) {

    viewStub.setLayoutResource(R.layout.simple_drawee_image);
    final SimpleDraweeView view = (SimpleDraweeView) viewStub.inflate();
    view.getHierarchy().a(
        new BitmapDrawable(getResources(), bitmap), 100.0F, true);
  }

  @Override
  public Dialog showProgressDialog(CharSequence message, DialogInterface.OnCancelListener cancelListener) {

    // The dialog is indeterminate and cancelable, has an empty title, and is tied to this
    // activity.
    ProgressDialog dialog = ProgressDialog.show(this, "", message, true, true, cancelListener);
    dialog.setOwnerActivity(this);
    return dialog;
  }
}
