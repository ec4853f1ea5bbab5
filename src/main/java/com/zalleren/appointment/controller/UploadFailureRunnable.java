/*
 * Immutable carrier that delivers a failed put to the listener when a Handler runs it; the
 * constructor is private, so instances come only from create().
 */
package com.zalleren.appointment.controller;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

final class UploadFailureRunnable implements Runnable {

  private final OssUploader.UploadListener listener;
  private final PutObjectRequest request;
  private final ClientException error;
  private final ServiceException serviceError;

  private UploadFailureRunnable(OssUploader.UploadListener listener, PutObjectRequest request, ClientException error,
      ServiceException serviceError) {

    this.listener = listener;
    this.request = request;
    this.error = error;
    this.serviceError = serviceError;
  }

  public static Runnable create(OssUploader.UploadListener listener, PutObjectRequest request, ClientException error,
      ServiceException serviceError) {
    return new UploadFailureRunnable(listener, request, error, serviceError);
  }

  @Override
  public void run() {
    // Arguments pass through unchanged, so whichever exception the client left null stays null and
    // the listener has to check both.
    listener.onFailure(request, error, serviceError);
  }
}
