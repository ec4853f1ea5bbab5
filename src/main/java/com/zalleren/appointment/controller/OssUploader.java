/*
 * Uploads a file path or byte array to an object storage bucket with short-lived STS credentials
 * and reports each result to an UploadListener through a Handler on the thread that built the
 * uploader. The constructor loads a cached token from img_token.json and, if none is cached or it
 * has expired, requests a new one in the background and rewrites the cache. upload() checks expiry
 * again and either calls putObject at once or goes through fetchTokenAndUpload, whose
 * TokenCallback stores the new token and then calls putObject. Token subscriptions and put tasks
 * are tracked so release() can stop them.
 */
package com.zalleren.appointment.controller;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtils;
import com.caishi.astraealib.common.Md5Util;
import com.caishi.astraealib.common.TimeFormat;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.AliStsToken;
import com.zalleren.appointment.model.entity.Messages;

import java.util.ArrayList;
import java.util.List;

public class OssUploader {

  /**
   * Bound to the Looper of the thread running the constructor, so posted callbacks reach listeners
   * on that thread.
   */
  final Handler handler;
  private final rx.subscriptions.CompositeSubscription subscriptions;
  /**
   * Every put task started by putObject; release() cancels the unfinished ones.
   */
  private final List<OSSAsyncTask<PutObjectResult>> uploadTasks;
  /**
   * Shared with TokenCallback, which replaces it. expire_time is compared with
   * System.currentTimeMillis(), so it is in epoch milliseconds.
   */
  AliStsToken token;
  private OSS oss;
  Context context;

  public OssUploader(Context context) {
    this.context = context.getApplicationContext();
    this.subscriptions = new rx.subscriptions.CompositeSubscription();
    try {
      this.token = JsonUtils.fromJson(FileHelper.read(context, "img_token.json"), AliStsToken.class);
      // This fetch is asynchronous, so token may still be null or stale when upload() is first
      // called; upload() repeats the check and fetches a token itself if needed.
      if (token == null || System.currentTimeMillis() >= token.expire_time) {
        this.fetchToken(new HttpCallback<AliStsToken>() {
          @Override
          public void onResponse(AliStsToken aliStsToken, int code) {
            if (aliStsToken != null) {
              token = aliStsToken;
              FileHelper.write(OssUploader.this.context, "img_token.json", JsonUtils.toJson(token));
            }
          }
        });
      }
    } catch (Exception e) {
      // Any exception from reading or parsing the cache is only logged, which leaves token null,
      // so the first upload fetches one.
      e.printStackTrace();
    }
    this.uploadTasks = new ArrayList<>();
    this.handler = new Handler();
  }

  /**
   * suffix picks the key folder and ends the key; index goes into the key seed, so uploads made in
   * the same millisecond with different indexes get different keys.
   */
  public void upload(String suffix, int index, UploadSource uploadSource, UploadListener listener) {
    if (token != null && System.currentTimeMillis() < token.expire_time) {
      putObject(suffix, index, uploadSource, listener);
    } else {
      fetchTokenAndUpload(suffix, index, uploadSource, listener);
    }
  }

  private void fetchTokenAndUpload(String suffix, int index, UploadSource uploadSource, UploadListener listener) {
    rx.Subscription subscription = ServiceLocator.getOtherService().getAliToken()
        .compose(RxUtils.<Messages.ALI_TOKEN_OBJ>io())
        .map(TokenExtractor.getInstance())
        .subscribe(new TokenCallback(this, suffix, index, uploadSource, listener));
    subscriptions.add(subscription);
  }

  private void fetchToken(HttpCallback<AliStsToken> callback) {
    rx.Subscription subscription = ServiceLocator.getOtherService().getAliToken()
        .compose(RxUtils.<Messages.ALI_TOKEN_OBJ>io())
        .map(TokenResultExtractor.getInstance())
            .subscribe(callback);
    subscriptions.add(subscription);
  }

  /**
   * Needs a non-null token, and builds a new client from the current credentials on each call.
   */
  final void putObject(String suffix, int index, UploadSource source, UploadListener listener) {
    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.access_key_id,
        token.access_key_secret, token.token);
    oss = new OSSClient(this.context, token.endpoint, credentialProvider);

    // Example: user_id "42", time 1000, index 3 gives the seed "42" + "1000" + "0" + "3" =
    // "42100003".
    String keySeed = UserSession.getUser().user_id + System.currentTimeMillis() + "0" + index;
    // ".mp4" goes under video/, ".mp3" under audio/, any other suffix under image/, followed by a
    // yyyyMM/dd folder from the current time, the MD5 of the seed and the suffix.
    String objectKey = ((".mp4".equals(suffix)) ? "video/" : ((".mp3".equals(suffix)) ? "audio/" : "image/"))
        + TimeFormat.format(System.currentTimeMillis(), "yyyyMM/dd") + "/" + Md5Util.md5(keySeed) + suffix;
    // When both are set, data is uploaded and path is ignored.
    PutObjectRequest putObjectRequest =
        source.data != null ? new PutObjectRequest(token.bucket, objectKey, source.data) : new PutObjectRequest(
            token.bucket, objectKey, source.path);
    uploadTasks.add(oss.asyncPutObject(putObjectRequest, new UploadCallback(this, listener, objectKey)));
  }

  /**
   * clear() unsubscribes pending token requests but leaves the composite usable for later uploads.
   */
  public void release() {
    this.subscriptions.clear();
    for (OSSAsyncTask<PutObjectResult> task : uploadTasks) {
      if (!task.isCompleted()) {
        task.cancel();
      }
    }
    uploadTasks.clear();
  }

  public interface UploadListener {

    /**
     * objectKey is the key built in putObject.
     */
    void onSuccess(String objectKey, PutObjectRequest request, PutObjectResult result);

    void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
  }

  /**
   * The constructor sets only path; assign data afterwards to upload bytes instead, which then
   * take precedence.
   */
  public static class UploadSource {

    public String path;
    public byte[] data;

    public UploadSource(String sourcePath) {
      this.path = sourcePath;
    }
  }
}
