/*
 * Immutable carrier that UploadCallback posts so that a finished put reaches the listener on the
 * handler's thread.
 */
package com.zalleren.appointment.controller;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

final class UploadSuccessRunnable implements Runnable {

  private final OssUploader.UploadListener listener;
  private final String tag;
  private final PutObjectRequest request;
  private final PutObjectResult result;

  private UploadSuccessRunnable(OssUploader.UploadListener listener, String tag, PutObjectRequest request,
      PutObjectResult result) {
    this.listener = listener;
    this.tag = tag;
    this.request = request;
    this.result = result;
  }

  public static Runnable create(OssUploader.UploadListener listener, String tag, PutObjectRequest request,
      PutObjectResult result) {
    return new UploadSuccessRunnable(listener, tag, request, result);
  }

  @Override
  public void run() {
    // tag holds the object key built in putObject and is passed to the listener as objectKey.
    listener.onSuccess(tag, request, result);
  }
}
