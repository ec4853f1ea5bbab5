/*
 * Resumes an upload that had to wait for credentials: on a token it stores it on the owner, caches
 * it to img_token.json and calls putObject with the saved arguments. On a null token it posts a
 * TokenFailureRunnable to the owner's handler, so the listener gets onFailure on the owner's
 * thread.
 */
package com.zalleren.appointment.controller;

import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtils;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.model.entity.AliStsToken;

class TokenCallback extends HttpCallback<AliStsToken> {

  final int index;
  final String suffix;
  final OssUploader.UploadSource source;
  final OssUploader.UploadListener listener;
  final OssUploader owner;

  TokenCallback(OssUploader owner, String suffix, int index, OssUploader.UploadSource source,
      OssUploader.UploadListener listener) {
    super();
    this.owner = owner;
    this.suffix = suffix;
    this.index = index;
    this.source = source;
    this.listener = listener;
  }

  @Override
  public void onResponse(AliStsToken aliStsToken, int code) {
    if (aliStsToken != null) {
      owner.token = aliStsToken;
      FileHelper.write(owner.context, "img_token.json", JsonUtils.toJson(aliStsToken));
      owner.putObject(suffix, index, source, listener);
    } else {
      owner.handler.post(TokenFailureRunnable.create(listener));
    }
  }
}
