/*
 * Posted when no token came back. It calls onFailure with a null request, a null ServiceException
 * and a ClientException carrying a fixed message, so listeners must accept a null request.
 */
package com.zalleren.appointment.controller;

import com.alibaba.sdk.android.oss.ClientException;

final class TokenFailureRunnable implements Runnable {

  private final OssUploader.UploadListener listener;

  private TokenFailureRunnable(OssUploader.UploadListener listener) {
    this.listener = listener;
  }

  public static Runnable create(OssUploader.UploadListener listener) {
    return new TokenFailureRunnable(listener);
  }

  @Override
  public void run() {
    listener.onFailure(null, new ClientException("获取token失败"), null);
  }
}
