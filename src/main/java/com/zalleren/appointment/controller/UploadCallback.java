/*
 * Receives the completion of one put from the object storage client, casts the generic request and
 * result to their put types and posts the outcome through the owner's handler. Listeners therefore
 * run on the owner's thread instead of the thread that calls this back. tag holds the object key,
 * which goes back to the listener as the first argument of onSuccess.
 */
package com.zalleren.appointment.controller;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

class UploadCallback implements OSSCompletedCallback {

  final OssUploader owner;
  final OssUploader.UploadListener listener;
  final String tag;

  UploadCallback(OssUploader owner, OssUploader.UploadListener listener, String tag) {
    this.owner = owner;
    this.listener = listener;
    this.tag = tag;
  }

  @Override
  public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {

    onUploadFailure((PutObjectRequest) request, clientException, serviceException);
  }

  @Override
  public void onSuccess(OSSRequest request, OSSResult osr) {

    onUploadSuccess((PutObjectRequest) request, (PutObjectResult) osr);
  }

  public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
    owner.handler.post(UploadSuccessRunnable.create(listener, tag, request, result));
  }

  public void onUploadFailure(PutObjectRequest request, ClientException clientException,
      ServiceException serviceException) {
    // Either exception may be null; any that is present is logged before the failure is forwarded
    // unchanged.
    if (clientException != null)
      clientException.printStackTrace();
    if (serviceException != null)
      serviceException.printStackTrace();
    owner.handler.post(UploadFailureRunnable.create(listener, request, clientException, serviceException));
  }
}
