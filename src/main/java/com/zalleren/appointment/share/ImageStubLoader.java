/*
 * Activity that provides the image previews and the progress dialog a share handler asks of its
 * host. Both preview methods inflate the same drawee layout into the given ViewStub and set the
 * image straight on its hierarchy. loadImagePreview first fetches a remote image through the image
 * pipeline and also keeps the resulting bitmap on the ShareInfo.
 */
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
import com.facebook.imagepipeline.request.ImageRequest;
import com.zalleren.appointment.R;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.activity.AuthActivity;
import com.zalleren.appointment.social.auth.WeiboShareHandler;

public class ImageStubLoader extends AuthActivity implements WeiboShareHandler.ShareHost {

  @Override
  public void loadImagePreview(ViewStub viewStub, String url, ShareInfo info) {
    // A ViewStub can be inflated only once, so each stub may be passed to one preview call only.
    viewStub.setLayoutResource(R.layout.simple_drawee_image);
    final SimpleDraweeView view = (SimpleDraweeView) viewStub.inflate();
    ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(
        !url.contains("http") ? ImageLoader.BASE_URL + url : url)).setProgressiveRenderingEnabled(true).build();
    final com.facebook.datasource.DataSource dataSource = com.facebook.drawee.backends.pipeline.Fresco
        .getImagePipeline().fetchDecodedImage(request, this);
    // CallerThreadExecutor runs these callbacks on whichever thread delivers the result.
    dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
      @Override
      public void onNewResultImpl(Bitmap bitmap) {
        // Progressive rendering can deliver partial frames first; only the finished result is
        // stored and shown.
        if (dataSource.isFinished() && bitmap != null) {
          info.imageBitmap = Bitmap.createBitmap(bitmap);
          dataSource.close();
          ((com.facebook.drawee.generic.GenericDraweeHierarchy) view.getHierarchy()).setImage(
              new BitmapDrawable(getResources(),
                  info.imageBitmap), 100.0F, true);
        }
      }

      @Override
      public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
        if (dataSource != null) {
          dataSource.close();
        }
      }
    }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
  }

  @Override
  public void showBitmapPreview(ViewStub viewStub, Bitmap bitmap) {

    viewStub.setLayoutResource(R.layout.simple_drawee_image);
    final SimpleDraweeView view = (SimpleDraweeView) viewStub.inflate();
    view.getHierarchy().setImage(
        new BitmapDrawable(getResources(), bitmap), 100.0F, true);
  }

  @Override
  public Dialog showProgressDialog(CharSequence message, DialogInterface.OnCancelListener cancelListener) {

    // The dialog is indeterminate and cancelable, and cancelListener runs when the user cancels
    // it.
    ProgressDialog dialog = ProgressDialog.show(this, "", message, true, true, cancelListener);
    dialog.setOwnerActivity(this);
    return dialog;
  }
}
